/*
 * Base class for app-supplied UI handlers that receive UI events as JSON strings and decide how to
 * show, hide and sound them. In an event, the root "name" value names a key whose object holds
 * "layouts", "tts" and "chime", while durations, priority, names and flags sit at the root. The
 * reader methods catch parsing failures, log a warning and return a default. Screen actions and
 * update requests go out as local broadcasts, and the last event per screen name is kept in a map.
 * playAudio chains the subclass's chime and speech so that speech follows the chime callback.
 */
package com.pridatra.providers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.NoParameterCallback;
import com.pridatra.internal.JDrive;
import com.pridatra.internal.Log;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK does not directly handle the UI.
 * Instead, the SDK notifies the client app when UI updates are needed.
 * The client app is responsible for the actual UI workflow, layouts and chime playback.
 */

public abstract class UiProvider {
    private static final String TAG = "UiProvider";
    public static Log logger = new Log();

    protected final Context mContext;

    private final String resourceTag;
    private final String fileTag;

    public enum  AUDIBLE_TYPE
    {
        NONE,
        TONE,
        VOICE
    }

    /**
     * Each frame constant has the same value as its screen constant, so either one compares equal
     * to the same event name.
     */
    public static final String RECALL_FRAME = "recall";
    public static final String RECALL_SCREEN = "recall";

    public static final String ALERT_FRAME = "alert";
    public static final String ALERT_SCREEN = "alert";

    public static final String DASHBOARD_FRAME = "dashboard";
    public static final String DASHBOARD_SCREEN = "dashboard";

    // UI Types
    public static final String POPUP_TYPE_TEXT = "TEXT";
    public static final String POPUP_TYPE_WEB = "WEB";
    public static final String POPUP_TYPE_NONE = "NONE";

    /**
     * Latest event string per screen name; setLastEvent replaces it each time.
     */
    private HashMap<String, String> lastEvent = new HashMap<>();

    public UiProvider(Context context) {
        resourceTag = "@res/";
        fileTag ="@file/";

        this.mContext = context;
    }

    /**
     * Plays the chime and, when spoken alerts are enabled, the speech for the event.
     * @param event The frame or screen UI notification.
     */
    protected void playAudio(final String event)
    {
        // The spoken-alert option is checked when the chime ends, not when playAudio is called, so
        // a change made during the chime still applies.
        NoParameterCallback callback = new NoParameterCallback()
        {
            @Override
            public void callback()
            {
                if (isSpokenAlertEnabled())
                {
                    // tts
                    playSpeech(event);
                }
            }
        };

        // Speech never starts if the subclass's playChime does not invoke the callback.
        playChime(event, callback);
    }

    /**
     * Begins playback of the chime for the event.
     * The callback is to be invoked when the chime has finished.
     * @param event The frame or screen UI notification.
     */
    protected abstract void playChime(final String event, NoParameterCallback callback);

    /**
     * Speaks the provided text using Text-to-Speech if available.
     * Implement this method to play the speech data in JSON payload.
     *
     * @param event The frame or screen UI notification.
     */
    protected abstract void playSpeech(String event);

    public abstract void showScreen(String event);

    public abstract void hideScreen(String event);

    public abstract void updateScreen(String event);

    /**
     * Render the alert into an view
     * @param json A string representing the alert to render
     * @return A view of the alert
     */
    @Deprecated
    abstract public Object render(final String json, int width, int height);

    /**
     * Render the alert into an ViewGroup
     * @param json A string representing the alert to render
     * @return ViewGroup of the alert
     */
    public abstract ViewGroup render(final String json);

    public void requestUpdate(String what)
    {
        Log.info(TAG, "Requesting update for " + what);

        // The broadcast is local, so it reaches only receivers in this process registered for this
        // action; the screen to update goes in the "screen" extra.
        Intent intent = new Intent("com.pridatra.manager.ui.requestUpdate");
        intent.putExtra("screen", what);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void logScreenShown(String event)
    {
        this.logScreenAction(event, "shown");
    }

    public void logScreenUpdated(String event)
    {
        this.logScreenAction(event, "updated");
    }

    public void logScreenHidden(String event)
    {
        this.logScreenAction(event, "hidden");
    }

    /**
     * Copies the event, adds an "action" field of "shown", "updated" or "hidden", and broadcasts
     * the result as the "uiEvent" extra. An event that is not valid JSON broadcasts nothing.
     */
    private void logScreenAction(String event, String action)
    {
        Intent intent = new Intent("com.pridatra.manager.ui.update");

        try
        {
            JSONObject jsonEvent = new JSONObject(event);

            jsonEvent.put("action", action);

            intent.putExtra("uiEvent", jsonEvent.toString());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        catch (JSONException e)
        {
            // suppress
        }
    }

    @Nullable
    public JSONObject getTemplateByName(String event, String templateName)
    {
        try
        {
            // The screen entry is read as a string and parsed again, then the path is layouts,
            // then templateName, then the first key the iterator yields. For templateName
            // "portrait" with layouts {"portrait":{"p1":{...}}}, the result is the "p1" object. A
            // missing key gives null after a warning.
            JSONObject rootEvent = new JSONObject(event);
            String screenName = rootEvent.getString("name");

            if (screenName != null)
            {
                JSONObject jsonFrame = new JSONObject(rootEvent.getString(screenName));
                JSONObject jsonFrameLayouts = jsonFrame.getJSONObject("layouts");
                JSONObject jsonTemplateLayouts = jsonFrameLayouts.getJSONObject(templateName);
                String defaultScreenName = jsonTemplateLayouts.keys().next();

                return jsonTemplateLayouts.getJSONObject(defaultScreenName);
            }
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.getTemplateByName", String.format("Attempt to read layout template '%s' failed. From UI event: '%s'.",
                    templateName, event));
        }

        return null;
    }

    /**
     * @deprecated getTemplateBySize no longer supported
     * @param event Event in JSON format
     * @param width Width of the screen to load
     * @param height Height of the screen to load
     * @return Always returns portrait layout.
     */
    @Nullable
    protected JSONObject getTemplateBySize(String event, int width, int height)
    {
        return getTemplateByName(event, "portrait");
    }

    protected abstract ViewGroup renderTemplateToNative(final JSONObject returnPopup);

    protected abstract void displayScreen(final String screenType);

    protected abstract void displayPopup(String popupType, String screenName, JSONObject uiTemplate, View screenView);

    protected String getResourceTypeAndName(String resourceNameMapping, String resourceDirectory)
    {
        if (resourceNameMapping == null || resourceNameMapping.isEmpty())
        {
            return resourceNameMapping;
        }

        // Parse the colon-separated resource mapping
        String[] parsed = resourceNameMapping.split(":");

        if (parsed.length == 1)
        {
            // This is a resource reference to resource by name
            return resourceNameMapping;
        }

        if (parsed.length == 2)
        {
            // A file reference with a fallback, used when the file does not exist
            if (parsed[0].startsWith(fileTag))
            {
                String filename = parsed[0].substring(fileTag.length());
                File fileToTest = new File(resourceDirectory, filename);
                if (fileToTest.exists())
                {
                    return parsed[0];
                }
                return parsed[1];
            }

            return parsed[0];
        }

        return resourceNameMapping;
    }

    protected String getSpeechText(String event, boolean tryEnglishTTS)
    {
        String speechText = "";

        if (event != null)
        {
            try
            {
                // The path is name, then the screen object, then "tts", then "en-text" when
                // tryEnglishTTS is set and "text" otherwise. Any missing key or bad JSON leaves
                // the result "" after a warning.
                JSONObject rootEvent = new JSONObject(event);
                String screenName = rootEvent.getString("name");

                if (screenName != null)
                {
                    JSONObject screen = rootEvent.getJSONObject(screenName);

                    if (screen != null)
                    {
                        JSONObject tts = screen.getJSONObject("tts");

                        if (tts != null)
                        {
                            speechText = tryEnglishTTS ? tts.getString("en-text") : tts.getString("text");
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                logger.warn("UiProvider.getSpeechText", String.format("Attempt to read %s TTS text failed in UI event: '%s'.", tryEnglishTTS ? "English" : "", event));
            }
        }

        return speechText;
    }

    protected String getSpeechText(String event)
    {
        return getSpeechText(event, false);
    }

    protected AUDIBLE_TYPE getAudibleType()
    {
        try
        {
            // An option value that names no AUDIBLE_TYPE constant, such as "BEEP", falls back to
            // TONE.
            return AUDIBLE_TYPE.valueOf(JDrive.instance().getStringOption("audible"));
        }
        catch(IllegalArgumentException e)
        {
            return AUDIBLE_TYPE.TONE;
        }
    }

    protected boolean isSpokenAlertEnabled()
    {
        return JDrive.instance().getBoolOption("spokenAlertsOn");
    }

    public String getAudibleResourceName(String event, String baseAppDataPath) {
        try {
            // Returns null when the audible option is NONE, and the name resolved by
            // getResourceTypeAndName when the chime entry is non-empty. It returns "" when the
            // entry is missing or empty, or parsing fails.
            JSONObject rootEvent = new JSONObject(event);
            String screenName = rootEvent.getString("name");
            String resourceName = null;
            if(screenName != null)
            {
                // Throws when the screen entry is absent, before the audible option is read.
                rootEvent.getJSONObject(screenName);
                AUDIBLE_TYPE audibleType = getAudibleType();

                if(audibleType == AUDIBLE_TYPE.NONE)
                    return null;

                JSONObject chime = rootEvent.getJSONObject(screenName).getJSONObject("chime");

                // A versioned key wins when present: with type VOICE, "VOICE_v2" is used instead
                // of "VOICE".
                String audibleType_v2 = audibleType.toString()+"_v2";
                String currentAudible = audibleType.toString();
                if (chime.has(audibleType_v2))
                    currentAudible = audibleType_v2;

                resourceName = chime.getString(currentAudible);

                if (resourceName != null && !resourceName.isEmpty())
                {
                    return getResourceTypeAndName(resourceName, baseAppDataPath);
                }
            }
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.getAudibleResourceName", "The event does not contain an audible resource name.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.getAudibleResourceName", e.getMessage());
        }

        return "";
    }

    public int getAudibleRepeat(String event)
    {
        int repeat = 1;

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            String screenName = rootEvent.getString("name");
            String repeatStr;
            if (screenName != null)
            {
                JSONObject chime = rootEvent.getJSONObject(screenName).getJSONObject("chime");

                // The value is read as a string, so 3 and "3" both give 3. A missing key or a
                // non-numeric value such as "x" keeps the default of 1.
                repeatStr = chime.getString("repeat");
                if (repeatStr != null)
                {
                    repeat = Integer.parseInt(repeatStr);
                }
            }
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.getAudibleRepeat", "The event does not contain an audible resource name.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.getAudibleRepeat",  e.getMessage());
        }

        return repeat;
    }

    public int getMinDisplaySeconds(String event)
    {
        int minDuration = 15;         // seconds

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            // Reads the root "minDuration"; a missing or non-integer value keeps 15 seconds, while
            // a number or a numeric string both parse.
            String durationRaw = rootEvent.getString("minDuration");
            if (durationRaw != null)
                minDuration = Integer.parseInt(durationRaw);
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.GetMinDisplaySeconds", "The event does not contain a minDuration.");
        }
        catch (NumberFormatException e)
        {
            logger.warn("UiProvider.GetMinDisplaySeconds", "The event does not contain a valid minDuration.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.GetMinDisplaySeconds", e.getMessage());
        }

        return minDuration;
    }

    public int getMaxDisplaySeconds(String event)
    {
        int maxDuration = 30;         // seconds

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            // Same rule as getMinDisplaySeconds, applied to the root "maxDuration" with a
            // 30-second default.
            String durationRaw = rootEvent.getString("maxDuration");
            if (durationRaw != null)
                maxDuration = Integer.parseInt(durationRaw);
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.GetMaxDisplaySeconds", "The event does not contain a maxDuration.");
        }
        catch (NumberFormatException e)
        {
            logger.warn("UiProvider.GetMaxDisplaySeconds", "The event does not contain a valid maxDuration.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.GetMaxDisplaySeconds", e.getMessage());
        }

        return maxDuration;
    }

    public int getAlertPriority(String event)
    {
        int priority = 100;

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            // Same rule, applied to the root "priority" with a default of 100.
            String priorityRaw = rootEvent.getString("priority");
            if (priorityRaw != null)
                priority = Integer.parseInt(priorityRaw);
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.GetAlertPriority", "The event does not contain a priority.");
        }
        catch (NumberFormatException e)
        {
            logger.warn("UiProvider.GetAlertPriority", "The event does not contain a valid priority.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.GetAlertPriority", e.getMessage());
        }

        return priority;
    }

    public String getScreenName(String event)
    {
        String name = "";

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            // Reads the root "screenName" key, not the "name" key used by the template and audio
            // readers; a missing key gives "".
            String nameRaw = rootEvent.getString("screenName");
            if (nameRaw != null)
                name = nameRaw;
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.GetScreenName", "The event does not contain a screen name.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.GetScreenName", e.getMessage());
        }

        return name;
    }

    public String getFrameName(String event)
    {
        String name = "";

        try
        {
            JSONObject rootEvent = new JSONObject(event);
            // Reads the root "frameName" key; a missing key gives "".
            String nameRaw = rootEvent.getString("frameName");
            if (nameRaw != null)
                name = nameRaw;
        }
        catch (JSONException e)
        {
            logger.warn("UiProvider.GetFrameName", "The event does not contain a frame name.");
        }
        catch (Exception e)
        {
            logger.warn("UiProvider.GetFrameName", e.getMessage());
        }

        return name;
    }

    public boolean getTapToDismissAlert(String event)
    {
        try {
            JSONObject uiEvent = new JSONObject(event);
            // defaults to true
            return uiEvent.optBoolean("tapToDismiss", true);
        } catch (JSONException e) {
            logger.warn("UiProvider.getTTDA", "The event could not be parsed");
        } catch (Exception e) {
            logger.warn("UiProvider.getTTDA", e.getMessage());
        }

        return true;
    }

    public boolean getBackButtonEnabled(String event)
    {
        try {
            JSONObject uiEvent = new JSONObject(event);
            // Same defaults as getTapToDismissAlert, applied to the "backButtonEnabled" key.
            return uiEvent.optBoolean("backButtonEnabled", true);
        } catch (JSONException e) {
            logger.warn("UiProvider.getBackButtonEnabled", "The event could not be parsed");
        } catch (Exception e) {
            logger.warn("UiProvider.getBackButtonEnabled", e.getMessage());
        }

        return true;
    }

    public String getLastEvent(String screenName) {
        Log.debug(TAG, "Get last event for" + screenName);
        String event = lastEvent.get(screenName);
        if (event == null)
        {
            Log.debug(TAG, "no last event found");
        }
        // A screen name with no stored event gives "" rather than null.
        return event != null ? event : "";
    }

    public void setLastEvent(String screenName, String event)
    {
        // A later event for the same screen replaces the earlier one.
        lastEvent.put(screenName, event);
    }
}
