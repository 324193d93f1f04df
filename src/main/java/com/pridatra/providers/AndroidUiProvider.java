/*
 * Turns JSON screen descriptions into native Android views and routes UI events to activities and
 * local broadcasts. showScreen starts an activity chosen by the event's frameName and then plays
 * audio on a separate thread; update and hide events go out as local broadcasts keyed by the same
 * frame name. render picks a template for the current orientation and walks its JSON tree. In that
 * walk, formatView visits each key, applyFormat maps keys onto Yoga node or view properties, and
 * "objects" arrays recurse through addObjects. Click handlers built from "clickAction" blocks emit
 * events, run scripts, show popups and may finish the hosting activity, while one TextToSpeech
 * engine created in the constructor serves playSpeech.
 */
package com.pridatra.providers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pridatra.AlertActivity;
import com.pridatra.DashboardActivity;
import com.pridatra.DriveManager;
import com.pridatra.NoParameterCallback;
import com.pridatra.RecallActivity;
import com.pridatra.WebFrameActivity;
import com.pridatra.internal.JDrive;
import com.pridatra.internal.Log;
import com.facebook.soloader.SoLoader;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.facebook.yoga.android.YogaLayout;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUiProvider extends UiProvider {
    private final String TAG = "AndroidUiProvider";
    /**
     * Prefixes that mark a name as a packaged app resource or as a file under the dynamic
     * resources path; both are stripped before the lookup.
     */
    private final String resourceTag = "@res/";
    private final String fileTag = "@file/";
    private TextToSpeech tts;
    /**
     * Set only from the asynchronous init callback, so it stays false until the engine reports
     * success, and playSpeech does nothing until then.
     */
    private boolean ttsReady = false;

    public AndroidUiProvider(Context context){
        super(context);

        // The engine starts initialising here, but it cannot be used until onInit runs; a failure
        // is logged through JDrive and leaves ttsReady false.
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                } else {
                    ttsReady = false;
                    JDrive.instance().log(TAG, null, "Failed to initialized text to speech engine");
                }
            }
        });
    }

    /**
     * Releases the speech engine when the garbage collector finalizes this provider, so the timing
     * of the release is up to the runtime.
     */
    @Override
    public void finalize (){
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void showScreen(final String uiEvent) {
        // The activity is launched first; the audio then runs on its own thread so this caller
        // does not wait for playAudio.
        displayScreen(uiEvent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                playAudio(uiEvent);
            }
        }).start();
    }

    @Override
    public void updateScreen(String uiEvent) {
        // Update and hide events are both just broadcast with their full JSON; the receiver
        // registered for the frame decides what to do with them.
        sendUpdateIntent(uiEvent);
    }

    @Override
    public void hideScreen(String uiEvent) {
        sendUpdateIntent(uiEvent);
    }

    // Broadcasts the uiEvent to the receiver registered for its frame
    private void sendUpdateIntent(String uiEvent) {
        // If the event is not valid JSON, nothing is broadcast at all.
        String frameName = "";
        try {
            JSONObject jsonObject = new JSONObject(uiEvent);

            // becomes empty string if missing
            frameName = jsonObject.optString("frameName", "");
        } catch (JSONException e) {
            return;
        }
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(mContext);
        // The action is built from the frame name, for example frameName "dashboard" gives
        // "com.pridatra.providers.ui.dashboard"; a receiver must register for exactly this action
        // to get the event.
        Intent i = new Intent(String.format("com.pridatra.providers.ui.%s", frameName));
        // The raw JSON string is passed on unchanged, so the receiver parses it again itself.
        i.putExtra("uiEvent", uiEvent);
        bm.sendBroadcast(i);
    }

    @Override
    protected void displayScreen(String uiEvent) {
        Intent intent;

        // Extract screen name from uiEvent
        String frameName = "alert";
        // Falls back to "alert" when the key is absent or the JSON does not parse, so a malformed
        // event still opens AlertActivity.
        try {
            JSONObject jsonObject = new JSONObject(uiEvent);
            frameName = jsonObject.optString("frameName", "alert");
        } catch (JSONException e) {       }

        Class activity;

        // Only "dashboard" and "recall" have their own activities; every other name, "alert"
        // included, opens AlertActivity.
        switch (frameName) {
            case "dashboard":
                activity = DashboardActivity.class;
                break;
            case "recall":
                activity = RecallActivity.class;
                break;

            default:
                activity = AlertActivity.class;
                AlertActivity.stopCloseTimer(); // if there is close timer already running
        }

        intent = new Intent(mContext, activity);

        // NEW_TASK is needed because mContext need not be an Activity; SINGLE_TOP makes an
        // instance already at the top receive the intent through onNewIntent instead of being
        // created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Saving uiEvent json into intent, required for Activity creation
        intent.putExtra("uiEvent", uiEvent);

        // The receiving activity reads its layout and content from the "uiEvent" extra, so the
        // extra must be set before this call.
        mContext.startActivity(intent);
    }

    @Override
    protected void displayPopup(String popupType, String content, JSONObject options, android.view.View view)
    {
        // popupType is already resolved by the caller: "WEB" opens a URL, "TEXT" shows a dialog
        // with content as the message, and "NONE" is a deliberate no-op.
        switch (popupType) {
            case "WEB":
                // The intent is built with the clicked view's context but started through
                // mContext, which is why NEW_TASK is added.
                Intent in = new Intent(view.getContext(), WebFrameActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                in.putExtra("url", content);
                mContext.startActivity(in);
                break;

            case "TEXT":
                try {

                    // Climbs out of the Yoga tree to the first ancestor whose parent is no longer
                    // a YogaLayout; AlertDialog needs that view's activity context rather than the
                    // application context.
                    while (view instanceof YogaLayout || view.getParent() instanceof YogaLayout)
                    {
                        view = (View)view.getParent();
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException during the climb is only logged, and the dialog is
                    // then built from whatever view the loop reached.
                    Log.warn(TAG, "Failed to find containing view to use as context for displaying TEXT help AlertDialog.");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                String helpTitle = "More Information";
                String helpButtonLabel = "Done";
                // Title and button label come from the clickAction's optional "showHelpText"
                // block, defaulting to "More Information" and "Done" when the block or a key is
                // missing.
                JSONObject showHelpText = options.optJSONObject("showHelpText");
                if (showHelpText != null)
                {
                    helpTitle = showHelpText.optString("title", "More Information");
                    helpButtonLabel = showHelpText.optString("dismissButtonLabel", "Done");
                }
                builder.setMessage(content);
                builder.setTitle(helpTitle);
                // The listener is empty on purpose, because the positive button of an AlertDialog
                // dismisses it without further code.
                builder.setPositiveButton(helpButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case "NONE":
                break;
            default:
                // Unknown types are both raised to JDrive as an "OPTIONS" exception with code -1
                // and logged locally; no popup is shown.
                JDrive.instance().raiseException("OPTIONS", String.format("Unexpected value of '%s' found for 'popupType' option while rendering popup.", popupType), -1);
                Log.warn(TAG, "Requested to show unknown popup type.");
        }
    }

    /**
     * Deprecated overloads ignore width, height and activity entirely and render at the size given
     * by the layout template.
     */
    @Deprecated
    public Object render(String layoutName, int width, int height, @Nullable Activity activity) {
        return this.render(layoutName);
    }

    @Override
    @Deprecated
    public Object render(String layoutName, int width, int height) {
        return this.render(layoutName);
    }

    @Override
    public ViewGroup render(String layoutName) {
        String wantedOrientation;
        // Only landscape selects the landscape template; portrait, square and any undefined
        // orientation all fall back to "portrait".
        switch (mContext.getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                wantedOrientation = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
            default:
                wantedOrientation = "portrait";
                break;
        }

        // A missing template is logged and null is returned, so callers of render must handle
        // null.
        JSONObject jsonLayout = getTemplateByName(layoutName, wantedOrientation);
        if (jsonLayout != null)
        {
            return this.renderTemplateToNative(jsonLayout);
        }
        Log.exception(TAG, "Unable to find the layout template.");
        return null;
    }

    @Override
    protected ViewGroup renderTemplateToNative(JSONObject jsonTemplate) {
        YogaLayout rootLayout = null;
        try {
            // Yoga's native code must be loaded before a YogaLayout can be created; this runs on
            // every render call.
            SoLoader.init(mContext, false);
            rootLayout = new YogaLayout(mContext);
            // The root always fills its parent, and any size it has comes from the template's own
            // keys.
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // If root of the template exists.
            if(jsonTemplate.getJSONObject("root") != null)
                formatView(rootLayout, rootLayout.getYogaNode(), jsonTemplate.getJSONObject("root"));
        } catch (JSONException e) {
            // Any error part way through the tree is only logged, and the partly built layout is
            // still returned.
            Log.exception(TAG, e.getMessage());
        } catch (Exception e) {
            Log.exception(TAG, e.getMessage());
        }
        // Null here only when loading the native library or constructing the YogaLayout itself
        // threw.
        return rootLayout;
    }

    @Override
    protected void playChime(String name, NoParameterCallback callback){
        // Each path either invokes callback directly or hands it to an AudioNotifier, so the
        // caller's continuation does not depend on a sound being found.
        String audioRes = getAudibleResourceName(name, DriveManager.latestInstance.dynamicResourcesPath);

        if (audioRes == null) {
            callback.callback();
            return;  // No sound to be played
        }

        // The repeat count for this chime is passed through unchanged to the notifier.
        int audioRepeat = getAudibleRepeat(name);

        if ((audioRes != null) && (!audioRes.isEmpty())) {

            if (audioRes.startsWith(resourceTag)) {
                audioRes = audioRes.substring(resourceTag.length());
                AudioNotifier notifier = new AudioNotifier(callback);

                // getIdentifier returns 0 when no raw resource has this name; that id is still
                // passed to the notifier.
                int resId = mContext.getResources().getIdentifier(audioRes, "raw", mContext.getPackageName());
                notifier.playRawFile(mContext, resId, audioRepeat);
                return;

            } else if (audioRes.startsWith(fileTag)) {
                audioRes = audioRes.substring(fileTag.length());
                // For example "@file/chime.mp3" becomes "chime.mp3" resolved under
                // dynamicResourcesPath; a file that does not exist falls through to the direct
                // callback.
                File file = new File(DriveManager.latestInstance.dynamicResourcesPath, audioRes);

                if (file.exists()) {
                    AudioNotifier notifier = new AudioNotifier(callback);
                    notifier.playExtFile(mContext, file.getPath(), audioRepeat);
                    return;
                }
            }
        }
        // Reached for an empty name, a name with neither prefix, or a "@file/" entry whose file is
        // missing.
        callback.callback();
    }

    @Override
    protected void playSpeech(String speechText)
    {
        // Speech is silently skipped until the engine has initialised.
        if (!ttsReady)
            return;
        String targetLanguageShortName = JDrive.instance().getStringOption("lang");
        String localResourceOrText = getSpeechText(speechText);
        // Falls back to English text when the requested text is blank or the language is not one
        // of en, fr or es; for example lang "de" switches to English text, while "fr-CA" stays
        // French.
        if(localResourceOrText == null || localResourceOrText.trim().length() <= 0 || !isStandardLanguage(targetLanguageShortName)) {
            Log.warn("AndroidUiProvider.playSpeech", "Not able to find text for speaking in requested language, trying fallback language.");
            targetLanguageShortName = "en";
            localResourceOrText = getSpeechText(speechText, true);
        }

        // Blank text after the fallback means there is nothing to say in either language.
        if (localResourceOrText == null || localResourceOrText.trim().length() <= 0) {
            Log.warn("AndroidUiProvider.playSpeech", "Not able to find text for speaking in requested or in fallback language.");
            return;
        }

        // A language whose voice data is missing or unsupported triggers a second fallback that
        // swaps both the text and the voice to English.
        if (!setTtsLanguage(tts, targetLanguageShortName)) {
            Log.warn("AndroidUiProvider.playSpeech", "Not able to find voice for speaking in language matching text.");

            // Let's quit
            if (targetLanguageShortName == "en")
            {
                Log.warn("AndroidUiProvider.playSpeech", "Not able to find voice for speaking in fallback language.");
                return;
            }

            // Switching to only English to be used. aka fallback.
            localResourceOrText = getSpeechText(speechText, true);
            if(localResourceOrText == null || localResourceOrText.trim().length() <= 0) {
                Log.warn("AndroidUiProvider.playSpeech", "Had to fall back to English voice, but matching English text not found.");
                return;
            }
            if (!setTtsLanguage(tts, "en")) {
                Log.warn("AndroidUiProvider.playSpeech", "Not able to find voice for speaking in fallback language.");
                return;
            }
        }
        // QUEUE_FLUSH drops anything still queued or speaking, so only the newest text is heard.
        tts.speak(localResourceOrText, TextToSpeech.QUEUE_FLUSH, null);
    }

    private boolean setTtsLanguage(TextToSpeech tts, String targetLanguageShortName) {
        // The short code becomes a language-only Locale, for example "fr"; only LANG_MISSING_DATA
        // and LANG_NOT_SUPPORTED count as failure, and every other result is accepted.
        int allowedLanguage = tts.setLanguage(new Locale(targetLanguageShortName));

        if (allowedLanguage == TextToSpeech.LANG_MISSING_DATA
                || allowedLanguage == TextToSpeech.LANG_NOT_SUPPORTED)
        {
            return false;
        }
        return true;
    }

    private boolean isStandardLanguage(String targetLanguageShortName) {
        // A prefix test that ignores case, so "EN", "en-US" and "es_MX" all pass; null passes
        // nothing.
        return (targetLanguageShortName != null && (targetLanguageShortName.toLowerCase().startsWith("en") || targetLanguageShortName.toLowerCase().startsWith("fr") || targetLanguageShortName.toLowerCase().startsWith("es")));
    }

    // converts dp to px
    private int dp_to_px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, for example 15 dp at density
        // 1.5 gives 22.5 + 0.5 = 23 px, and 10 dp at density 2.0 gives 20.5, truncated to 20.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void formatView(View view, YogaNode yogaNode, JSONObject jsonFormatObject) throws JSONException {
        // Each key is handled on its own by applyFormat, which also receives the whole object so
        // it can check sibling keys; keys it does not recognise are ignored.
        Iterator<String> it = jsonFormatObject.keys();
        while(it.hasNext())
        {
            String key = it.next();
            applyFormat(view, yogaNode, key, jsonFormatObject);
        }
    }

    /**
     * The child must be attached first, because only then does the parent hold the Yoga node that
     * its formatting is applied to.
     */
    private YogaNode addView(YogaLayout parent, View view)
    {
        parent.addView(view);
        return parent.getYogaNodeForView(view);
    }

    private void addObjects(YogaLayout yogaLayout, JSONArray jsonObjects) throws JSONException {
        // A null array adds nothing; a missing "type" makes getString throw and abort the rest of
        // the render.
        if(jsonObjects != null) {

            for (int i=0; i < jsonObjects.length(); i++)
            {
                JSONObject json = jsonObjects.getJSONObject(i);

                // If it is a layout, then convert it to a layout object and format that object.
                String type = json.getString("type");
                if("layout".equals(type))
                {
                    // Nested layouts carry their own Yoga node, so they are formatted, including
                    // their own "objects", before being attached to the parent.
                    YogaLayout nestedLayout = new YogaLayout(mContext);
                    formatView(nestedLayout, nestedLayout.getYogaNode(), json);
                    yogaLayout.addView(nestedLayout);
                }
                else {
                    // Types other than image, text, button and layout yield no view and are
                    // skipped silently.
                    View view = createView(json);
                    if(view != null) {
                        YogaNode yogaNode = addView(yogaLayout, view);
                        formatView(view, yogaNode, json);
                    }
                }

            }
        }
    }

    /**
     * Maps a template "type" to a bare widget; all formatting happens afterwards in formatView.
     */
    private View createView(JSONObject json) throws JSONException {
        View view = null;

        switch(json.getString("type"))
        {
            case "image":
                view = new ImageView(mContext);
                break;
            case "text":
                view = new TextView(mContext);
                break;
            case "button":
                view = new Button(mContext);
                break;
        }
        return view;
    }

    private void applyFormat(View view, YogaNode yogaNode, String key, JSONObject jsonObject) throws JSONException {
        // opt gives null for an absent key, which is ignored here.
        Object value = jsonObject.opt(key);
        if(value == null)
            return;

        // Properties that take a string value
        if(value instanceof String)
        {
            switch(key)
            {
                case "yg_alignItems":
                    setAlignItems(yogaNode, (String) value);
                    break;
                case "yg_justifyContent":
                    setJustifyContent(yogaNode, (String) value);
                    break;
                case "yg_direction":
                    setDirection(yogaNode, (String) value);
                    break;
                case "yg_PositionType":
                    setPositionType(yogaNode, (String) value);
                    break;
                case "imgName":
                    // if imgName_v2 available then we skip imgName
                    if (!jsonObject.has("imgName_v2")) {
                        // Casts assume the element type matches the key; for example "imgName" on
                        // a text element throws ClassCastException and ends the render in
                        // renderTemplateToNative's catch.
                        setImage((ImageView) view, (String) value);
                    }
                    break;
                case "imgName_v2":
                    setImage((ImageView) view, (String) value);
                    break;
                case "img":
                    // base64 encoded image
                    setImageFromBase64((ImageView) view, (String) value);
                    break;
                case "text":
                    setText((TextView) view, (String) value);
                    break;
                case "backgroundColor":
                    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
                    // IllegalArgumentException for values it cannot parse.
                    view.setBackgroundColor(Color.parseColor((String) value));
                    break;
                case "textColor":
                    ((TextView) view).setTextColor(Color.parseColor((String) value));
                    break;
                case "linkColor":
                    ((TextView) view).setLinkTextColor(Color.parseColor((String) value));
                    break;
                case "background":
                    setBackground(view, (String) value);
                    break;
                case "textStyle":
                    setTextStyle((TextView) view, (String) value);
                    break;
                case "textAlignment":
                    setTextAlignment((TextView) view, (String) value);
                    break;
            }
        }
        // Object and number valued keys are read again by name, so their JSON type must match,
        // otherwise the getter throws JSONException.
        switch(key) {
            case "position":
                setPosition(yogaNode, jsonObject.getJSONObject("position"));
                break;

            case "mobile":
                // A "mobile" block is applied to the same view and node as the outer keys, so its
                // keys act as if they stood at the outer level.
                formatView(view, yogaNode, jsonObject.getJSONObject("mobile"));
                break;

            // "size" and "yg_size" are handled alike; both set width and height from "w" and "h".
            case "size":
                setSize(yogaNode, jsonObject.getJSONObject("size"));
                break;
            case "yg_size":
                setSize(yogaNode, jsonObject.getJSONObject("yg_size"));
                break;
            case "yg_maxSize":
                setMaxSize(yogaNode, jsonObject.getJSONObject("yg_maxSize"));
                break;
            case "yg_minSize":
                setMinSize(yogaNode, jsonObject.getJSONObject("yg_minSize"));
                break;

            // Layout or objects are added under Yoga Layout, thus it is treated seperately.
            case "objects":
                // "objects" is only valid on layouts, because the view is cast to YogaLayout to
                // receive the children.
                addObjects((YogaLayout)view, jsonObject.getJSONArray("objects"));
                break;

            // All formatting related to Yoga Node
            case "yg_borders":
                setBorders(yogaNode, jsonObject.getJSONObject("yg_borders"));
                break;
            case "yg_flexGrow":
                if(yogaNode != null)
                    yogaNode.setFlexGrow((float) jsonObject.getDouble("yg_flexGrow"));
                break;
            case "yg_flexShrink":
                if(yogaNode != null)
                    yogaNode.setFlexShrink((float) jsonObject.getDouble("yg_flexShrink"));
                break;

            case "yg_flexBasis":
                if(yogaNode != null)
                    yogaNode.setFlexBasis((float) jsonObject.getDouble("yg_flexBasis"));
                break;

            case "yg_flexWrap":
                // A boolean flag maps to WRAP when true and NO_WRAP when false.
                if(yogaNode != null)
                    yogaNode.setWrap(jsonObject.getBoolean("yg_flexWrap")? YogaWrap.WRAP : YogaWrap.NO_WRAP);
                break;
            case "yg_margins":
                setMargins(yogaNode, jsonObject.getJSONObject("yg_margins"));
                break;
            case "yg_padding":
                setPadding(yogaNode, jsonObject.getJSONObject("yg_padding"));
                break;

            case "textSize":
                ((TextView) view).setTextSize(jsonObject.getInt("textSize"));
                break;

            // for views such as Button and Image.
            case "clickAction":
                // The listener keeps the whole clickAction object and reads it only when a click
                // happens.
                view.setOnClickListener(new ClickActionListener(jsonObject.getJSONObject("clickAction")));
                break;
        }
    }

    private void setText(TextView textView, String newText) {
        // A null or empty text leaves the view's current text unchanged.
        if(textView == null || newText == null || newText.isEmpty())
            return;
        textView.setText(newText);
    }

    /**
     * Width and height are each applied only when their key is present, so one can be set without
     * the other.
     */
    private void setSize(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        setWidth(yogaNode, jsonObject);
        setHeight(yogaNode, jsonObject);
    }

    /**
     * Uses the same value format as setWidth: a "px" suffix sets raw pixels, "%" sets a
     * percentage, and a bare number is read as dp.
     */
    private void setMaxWidth(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        if(jsonObject.has("w")) {
            String width = jsonObject.getString("w");
            if(width.endsWith("px"))
                yogaNode.setMaxWidth(Integer.parseInt(width.substring(0, width.length() - 2)));
            else if(width.endsWith("%"))
                yogaNode.setMaxWidthPercent(Integer.parseInt(width.substring(0, width.length() - 1)));
            else
                yogaNode.setMaxWidth(dp_to_px(Integer.parseInt(width)));
        }
    }

    /**
     * Same value format as setWidth, applied as the minimum width.
     */
    private void setMinWidth(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        if(jsonObject.has("w")) {
            String width = jsonObject.getString("w");
            if(width.endsWith("px"))
                yogaNode.setMinWidth(Integer.parseInt(width.substring(0, width.length() - 2)));
            else if(width.endsWith("%"))
                yogaNode.setMinWidthPercent(Integer.parseInt(width.substring(0, width.length() - 1)));
            else
                yogaNode.setMinWidth(dp_to_px(Integer.parseInt(width)));
        }
    }

    /**
     * Same value format as setHeight, applied as the maximum height.
     */
    private void setMaxHeight(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        if(jsonObject.has("h")) {
            String height = jsonObject.getString("h");
            if (height.endsWith("px"))
                yogaNode.setMaxHeight(Integer.parseInt(height.substring(0, height.length() - 2)));
            else if(height.endsWith("%"))
                yogaNode.setMaxHeightPercent(Integer.parseInt(height.substring(0, height.length() - 1)));
            else
                yogaNode.setMaxHeight(dp_to_px(Integer.parseInt(height)));
        }
    }

    /**
     * Same value format as setHeight, applied as the minimum height.
     */
    private void setMinHeight(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        if(jsonObject.has("h")) {
            String height = jsonObject.getString("h");
            if (height.endsWith("px"))
                yogaNode.setMinHeight(Integer.parseInt(height.substring(0, height.length() - 2)));
            else if(height.endsWith("%"))
                yogaNode.setMinHeightPercent(Integer.parseInt(height.substring(0, height.length() - 1)));
            else
                yogaNode.setMinHeight(dp_to_px(Integer.parseInt(height)));
        }
    }

    /**
     * Reuses the "w" and "h" keys of the yg_maxSize block.
     */
    private void setMaxSize(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        setMaxWidth(yogaNode, jsonObject);
        setMaxHeight(yogaNode, jsonObject);
    }

    /**
     * Reuses the "w" and "h" keys of the yg_minSize block.
     */
    private void setMinSize(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if (yogaNode == null) return;
        setMinWidth(yogaNode, jsonObject);
        setMinHeight(yogaNode, jsonObject);
    }

    // Loads a bitmap from the dynamic resources directory
    private Bitmap GetBitmapFromFile(String resourcesName) {
        File photo = new File(DriveManager.latestInstance.dynamicResourcesPath, resourcesName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps full colour and alpha; decodeFile returns null when the file cannot be
        // decoded, and that null is passed on to the ImageView.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(photo.getPath(),options);
    }

    private Drawable GetDrawableFromFile(String resourcesName) {
        File photo = new File(DriveManager.latestInstance.dynamicResourcesPath, resourcesName);
        // createFromPath returns null when the file cannot be read as a drawable.
        return  Drawable.createFromPath(photo.getPath());
    }


    private void setBackground(View view, String drawableCodeOrResourceName) {
        if (view == null || drawableCodeOrResourceName == null || drawableCodeOrResourceName.isEmpty())
            return;

        // The name is resolved together with the dynamic resources path, and the result is routed
        // by its prefix: "@res/" uses a packaged drawable, "@file/" uses a file, and any other
        // name is treated as a drawable resource name.
        String drawableName = getResourceTypeAndName(drawableCodeOrResourceName, DriveManager.latestInstance.dynamicResourcesPath);
        if (drawableName.startsWith(resourceTag)) {
            drawableName = drawableName.substring(resourceTag.length());
            // getIdentifier returns 0 for an unknown name; that id is passed on as is.
            int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
            view.setBackgroundResource(resId);
        }
        else if(drawableName.startsWith(fileTag)){
            drawableName = drawableName.substring(fileTag.length());

            Drawable dr = GetDrawableFromFile(drawableName);
            view.setBackground(dr);

        }
        else {
            int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());  // convenience provision
            view.setBackgroundResource(resId);
        }
    }

    private void setImage(ImageView imageView, String drawableCodeOrResourceName) {
        if (imageView == null || drawableCodeOrResourceName == null || drawableCodeOrResourceName.isEmpty())
            return;

        // Routes by the same prefixes as setBackground: "@res/" uses a packaged drawable and
        // "@file/" decodes a bitmap from the dynamic resources path.
        String drawableName = getResourceTypeAndName(drawableCodeOrResourceName, DriveManager.latestInstance.dynamicResourcesPath);
        if (drawableName.startsWith(resourceTag)) {
            drawableName = drawableName.substring(resourceTag.length());
            int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
            imageView.setImageResource(resId);
        }
        else if(drawableName.startsWith(fileTag)) {
            drawableName = drawableName.substring(fileTag.length());
            imageView.setImageBitmap(GetBitmapFromFile(drawableName));
        }
        else {
            int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());  // convenience provision
            imageView.setBackgroundResource(resId);
        }
    }

    private void setImageFromBase64(ImageView imageView, String drawableCodeOrResourceName) {
        if (imageView == null || drawableCodeOrResourceName == null || drawableCodeOrResourceName.isEmpty())
            return;
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] decodedString = Base64.decode(drawableCodeOrResourceName, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setImageBitmap(decodedByte);
    }

    private void setTextStyle(TextView textView, String textStyle)
    {
        // Only "bold", "italic" and "bold-italic" are recognised; any other value leaves the
        // typeface as it was.
        switch(textStyle)
        {
            case "bold":
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case "italic":
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case "bold-italic":
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
        }

    }

    private void setTextAlignment(TextView textView, String textAlignment)
    {
        switch(textAlignment)
        {
            case "left":
                // START and END follow the layout direction, so "left" and "right" swap sides in
                // right-to-left locales.
                textView.setGravity(Gravity.START);
                break;
            case "right":
                textView.setGravity(Gravity.END);
                break;
            case "center":
                textView.setGravity(Gravity.CENTER);
                break;
            case "hcenter":
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "vcenter":
                textView.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

    private void setDirection(YogaNode yogaNode, String direction)
    {
        if(yogaNode == null) return;
        // "rrow" and "rcolumn" are the reversed directions; unknown values leave the node's
        // direction unchanged.
        switch(direction)
        {
            case "row":
                yogaNode.setFlexDirection(YogaFlexDirection.ROW);
                break;
            case "column":
                yogaNode.setFlexDirection(YogaFlexDirection.COLUMN);
                break;
            case "rrow":
                yogaNode.setFlexDirection(YogaFlexDirection.ROW_REVERSE);
                break;
            case "rcolumn":
                yogaNode.setFlexDirection(YogaFlexDirection.COLUMN_REVERSE);
                break;
        }
    }

    private void setPositionType(YogaNode yogaNode, String positionType)
    {
        if(yogaNode == null) return;
        // Any value other than "absolute", in any case, gives RELATIVE.
        if (positionType.equalsIgnoreCase("absolute"))
            yogaNode.setPositionType(YogaPositionType.ABSOLUTE);
        else
            yogaNode.setPositionType(YogaPositionType.RELATIVE);
    }

    private void setMargins(YogaNode yogaNode, JSONObject objectMargins) throws JSONException {
        if(yogaNode == null) return;
        // Edge keys: l, t, r and b are left, top, right and bottom, a is all, s and e are start
        // and end, and h and v are horizontal and vertical; each value is in dp, for example
        // {"a":8} at density 2 gives 16 px on every edge.
        if(objectMargins.has("l"))
            yogaNode.setMargin(YogaEdge.LEFT, dp_to_px(objectMargins.getInt("l")));

        if(objectMargins.has("t"))
            yogaNode.setMargin(YogaEdge.TOP, dp_to_px(objectMargins.getInt("t")));

        if(objectMargins.has("r"))
            yogaNode.setMargin(YogaEdge.RIGHT, dp_to_px(objectMargins.getInt("r")));

        if(objectMargins.has("b"))
            yogaNode.setMargin(YogaEdge.BOTTOM, dp_to_px(objectMargins.getInt("b")));

        if(objectMargins.has("a"))
            yogaNode.setMargin(YogaEdge.ALL, dp_to_px(objectMargins.getInt("a")));

        if(objectMargins.has("s"))
            yogaNode.setMargin(YogaEdge.START, dp_to_px(objectMargins.getInt("s")));

        if(objectMargins.has("e"))
            yogaNode.setMargin(YogaEdge.END, dp_to_px(objectMargins.getInt("e")));

        if(objectMargins.has("h"))
            yogaNode.setMargin(YogaEdge.HORIZONTAL, dp_to_px(objectMargins.getInt("h")));

        if(objectMargins.has("v"))
            yogaNode.setMargin(YogaEdge.VERTICAL, dp_to_px(objectMargins.getInt("v")));
    }

    private void setPadding(YogaNode yogaNode, JSONObject objectPaddings) throws JSONException {
        if(yogaNode == null) return;
        // Same edge keys and dp conversion as setMargins, applied as padding.
        if(objectPaddings.has("l"))
            yogaNode.setPadding(YogaEdge.LEFT, dp_to_px(objectPaddings.getInt("l")));

        if(objectPaddings.has("t"))
            yogaNode.setPadding(YogaEdge.TOP, dp_to_px(objectPaddings.getInt("t")));

        if(objectPaddings.has("r"))
            yogaNode.setPadding(YogaEdge.RIGHT, dp_to_px(objectPaddings.getInt("r")));

        if(objectPaddings.has("b"))
            yogaNode.setPadding(YogaEdge.BOTTOM, dp_to_px(objectPaddings.getInt("b")));

        if(objectPaddings.has("a"))
            yogaNode.setPadding(YogaEdge.ALL, dp_to_px(objectPaddings.getInt("a")));

        if(objectPaddings.has("s"))
            yogaNode.setPadding(YogaEdge.START, dp_to_px(objectPaddings.getInt("s")));

        if(objectPaddings.has("e"))
            yogaNode.setPadding(YogaEdge.END, dp_to_px(objectPaddings.getInt("e")));

        if(objectPaddings.has("h"))
            yogaNode.setPadding(YogaEdge.HORIZONTAL, dp_to_px(objectPaddings.getInt("h")));

        if(objectPaddings.has("v"))
            yogaNode.setPadding(YogaEdge.VERTICAL, dp_to_px(objectPaddings.getInt("v")));
    }

    private void setBorders(YogaNode yogaNode, JSONObject objectBorders) throws JSONException {
        if(yogaNode == null) return;
        // Same edge keys and dp conversion as setMargins, applied as border widths.
        if(objectBorders.has("l"))
            yogaNode.setBorder(YogaEdge.LEFT, dp_to_px(objectBorders.getInt("l")));

        if(objectBorders.has("t"))
            yogaNode.setBorder(YogaEdge.TOP, dp_to_px(objectBorders.getInt("t")));

        if(objectBorders.has("r"))
            yogaNode.setBorder(YogaEdge.RIGHT, dp_to_px(objectBorders.getInt("r")));

        if(objectBorders.has("b"))
            yogaNode.setBorder(YogaEdge.BOTTOM, dp_to_px(objectBorders.getInt("b")));

        if(objectBorders.has("a"))
            yogaNode.setBorder(YogaEdge.ALL, dp_to_px(objectBorders.getInt("a")));

        if(objectBorders.has("s"))
            yogaNode.setBorder(YogaEdge.START, dp_to_px(objectBorders.getInt("s")));

        if(objectBorders.has("e"))
            yogaNode.setBorder(YogaEdge.END, dp_to_px(objectBorders.getInt("e")));

        if(objectBorders.has("h"))
            yogaNode.setBorder(YogaEdge.HORIZONTAL, dp_to_px(objectBorders.getInt("h")));

        if(objectBorders.has("v"))
            yogaNode.setBorder(YogaEdge.VERTICAL, dp_to_px(objectBorders.getInt("v")));
    }

    private void setPosition(YogaNode yogaNode, JSONObject objectPosition) throws JSONException {
        if(yogaNode == null) return;
        // Only the single-edge keys l, t, r, b, s and e apply here, each in dp; the a, h and v
        // keys have no effect on position.
        if(objectPosition.has("l"))
            yogaNode.setPosition(YogaEdge.LEFT, dp_to_px(objectPosition.getInt("l")));

        if(objectPosition.has("t"))
            yogaNode.setPosition(YogaEdge.TOP, dp_to_px(objectPosition.getInt("t")));

        if(objectPosition.has("r"))
            yogaNode.setPosition(YogaEdge.RIGHT, dp_to_px(objectPosition.getInt("r")));

        if(objectPosition.has("b"))
            yogaNode.setPosition(YogaEdge.BOTTOM, dp_to_px(objectPosition.getInt("b")));

        if(objectPosition.has("s"))
            yogaNode.setPosition(YogaEdge.START, dp_to_px(objectPosition.getInt("s")));

        if(objectPosition.has("e"))
            yogaNode.setPosition(YogaEdge.END, dp_to_px(objectPosition.getInt("e")));
    }

    private void setAlignItems(YogaNode yogaNode, String align)
    {
        if(yogaNode == null) return;
        // Maps template names onto Yoga's align values; unknown names leave alignment unchanged.
        switch(align)
        {
            case "start":
                yogaNode.setAlignItems(YogaAlign.FLEX_START);
                break;
            case "center":
                yogaNode.setAlignItems(YogaAlign.CENTER);
                break;
            case "end":
                yogaNode.setAlignItems(YogaAlign.FLEX_END);
                break;
            case "stretch":
                yogaNode.setAlignItems(YogaAlign.STRETCH);
                break;
            case "baseline":
                yogaNode.setAlignItems(YogaAlign.BASELINE);
                break;
            case "spaceAround":
                yogaNode.setAlignItems(YogaAlign.SPACE_AROUND);
                break;
            case "spaceBetween":
                yogaNode.setAlignItems(YogaAlign.SPACE_BETWEEN);
                break;
        }
    }

    private void setJustifyContent(YogaNode yogaNode, String justify)
    {
        if(yogaNode == null) return;
        // Unknown names leave the node's justification unchanged.
        switch(justify)
        {
            case "start":
                yogaNode.setJustifyContent(YogaJustify.FLEX_START);
                break;
            case "center":
                yogaNode.setJustifyContent(YogaJustify.CENTER);
                break;
            case "end":
                yogaNode.setJustifyContent(YogaJustify.FLEX_END);
                break;
            case "spaceBetween":
                yogaNode.setJustifyContent(YogaJustify.SPACE_BETWEEN);
                break;
            case "spaceAround":
                yogaNode.setJustifyContent(YogaJustify.SPACE_AROUND);
                break;
        }
    }

    private void setWidth(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        // The value is read as a string, for example "120px" sets 120 raw pixels, "50%" sets half
        // the parent, and "40" at density 2 sets 80 px; a non-integer such as "12.5" makes
        // parseInt throw NumberFormatException.
        if(jsonObject.has("w")) {
            String width = jsonObject.getString("w");
            if(width.endsWith("px"))
                yogaNode.setWidth(Integer.parseInt(width.substring(0, width.length() - 2)));
            else if(width.endsWith("%"))
                yogaNode.setWidthPercent(Integer.parseInt(width.substring(0, width.length() - 1)));
            else
                yogaNode.setWidth(dp_to_px(Integer.parseInt(width)));
        }
    }

    private void setHeight(YogaNode yogaNode, JSONObject jsonObject) throws JSONException {
        if(yogaNode == null) return;
        // Same format as setWidth, for example "30%" gives 30 percent of the parent's height.
        if(jsonObject.has("h")) {
            String height = jsonObject.getString("h");
            if (height.endsWith("px"))
                yogaNode.setHeight(Integer.parseInt(height.substring(0, height.length() - 2)));
            else if(height.endsWith("%"))
                yogaNode.setHeightPercent(Integer.parseInt(height.substring(0, height.length() - 1)));
            else
                yogaNode.setHeight(dp_to_px(Integer.parseInt(height)));
        }
    }

    /**
     * Runs one template "clickAction" block: it emits events, runs a script, shows a popup and
     * optionally finishes the hosting activity, in that order.
     */
    private class ClickActionListener implements View.OnClickListener {
        private JSONObject clickAction;

        public ClickActionListener (JSONObject _clickAction) {
            clickAction = _clickAction;
        }

        @Override
        public void onClick(View v) {
            emitEvents(clickAction.optJSONArray("emitEvents"));
            executeScript(clickAction.optString("executeScript"));
            // "openUrl" wins over "url"; optString gives an empty string when neither is present.
            String url = clickAction.optString("openUrl", clickAction.optString("url"));
            String content = "";
            // The popup type comes from the global "popupType" option, not from the clickAction
            // itself.
            String popupType = JDrive.instance().getStringOption("popupType");

            // With the WEB option, a URL opens the web frame. Without a URL, WEB and TEXT both
            // fall back to showHelpText content shown as TEXT. If there is no help text either,
            // the popup type becomes NONE and no popup shows. Any other option value is passed
            // through unchanged.
            if (popupType.equals("WEB") && !url.equals(""))
            {
                content = url;
            }
            else if (popupType.equals("WEB") || popupType.equals("TEXT"))
            {
                JSONObject showHelpText = clickAction.optJSONObject("showHelpText");
                if (showHelpText != null)
                {
                    content = showHelpText.optString("content", "");
                    popupType = "TEXT"; // Switch to TEXT since URL not found
                }
                else
                {
                    popupType = "NONE";
                }
            }

            displayPopup(popupType, content, clickAction, v);
            // Runs after the popup is shown, so a WEB popup is started before the alert activity
            // is finished.
            if (clickAction.optBoolean("closesAlert", false))
            {
                Activity activity = null;
                try {
                    // dig up until root, and then its parent
                    while (v.getParent() instanceof YogaLayout) v = (View)v.getParent();
                    // That is the actual view, which will be having rootview with activity context
                    activity = (Activity) ((View)v.getParent()).findViewById(android.R.id.content).getContext();
                } catch (NullPointerException e) { }
                // If the climb or the lookup threw, activity stays null and nothing is finished.
                if (activity != null){
                    activity.finish();
                }
            }
        }

        /**
         * Each array entry that is a JSON object is emitted as its string form; other entries are
         * skipped.
         */
        private void emitEvents(@Nullable JSONArray emitEvents) {
            if (emitEvents == null)
                return;
            for (int i = 0; i < emitEvents.length(); i++) {
                JSONObject event = emitEvents.optJSONObject(i);
                if (event != null)
                {
                    DriveManager.latestInstance.emitEvent(event.toString());
                }
            }
        }

        private void executeScript(@Nullable String script) {
            // optString yields an empty string for a missing key, and that case is skipped along
            // with null.
            if (script == null || script.equals(""))
                return;
            JDrive.instance().execute(script, null);
        }
    }
}
