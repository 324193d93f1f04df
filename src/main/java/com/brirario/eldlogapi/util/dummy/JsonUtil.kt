/*
 * Reads the daily_log_from_to.json resource through a given class loader and parses it with Gson
 * into DailyLogAux entries. LogDeserializer builds each Log inside them.
 */
package com.brirario.eldlogapi.util.dummy

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.brirario.eldlogapi.model.Log

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

class JsonUtil {

    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a field such as outputFileComment to the key
     * output_file_comment.
     */
    var gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Log::class.java, LogDeserializer)
            .create()

    fun getDailyLogs(loader: ClassLoader) : List<DailyLogAux> {
        val json = loadJsonFromResources(loader, "daily_log_from_to.json")
        // The anonymous TypeToken keeps the List element type that erasure would drop, so Gson
        // builds DailyLogAux objects.
        val type: Type = object : TypeToken<List<DailyLogAux>>() {}.type
        return gson.fromJson(json, type)
    }

    private fun loadJsonFromResources(loader: ClassLoader, fileName: String): String {
        val inputStream = loader.getResourceAsStream(fileName)
        return readFrom(BufferedReader(InputStreamReader(inputStream)))
    }

    @Throws(IOException::class)
    private fun readFrom(reader: BufferedReader): String {
        // use closes the reader, and the resource stream with it, even when reading throws.
        return reader.use { it.readText() }
    }
}
