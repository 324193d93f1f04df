/*
 * Process-wide list of valid vehicle strings, replaced on each ConfigRepository.save call.
 */
@file:JvmName("ConfigRepositoryKt")

package com.brirario.eldlogapi.config

var validElds: List<String> = listOf()
