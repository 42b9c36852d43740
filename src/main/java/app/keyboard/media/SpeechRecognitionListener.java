/*
 * Drives voice input. Partial recognition results are shown as composing text in the editor while
 * the mic icon scales with the input level. When recognition ends with results or with an error,
 * the composing text is finished, the toolbar is put back and the keyboard panel is shown again.
 * Network, timeout and permission errors also show a toast.
 */
package app.keyboard.media;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class SpeechRecognitionListener implements RecognitionListener {
    public final ImageView micIcon;
    public final TextView statusText;
    public final AkuruIME ime;

    public SpeechRecognitionListener(AkuruIME akuruIME, ImageView imageView, TextView textView){
        this.ime = akuruIME;
        this.micIcon = imageView;
        this.statusText = textView;
    }

    @Override
    public void onBeginningOfSpeech(){
        // Resets the icon to its normal size when speech begins.
        micIcon.animate().scaleX(1f);
        micIcon.animate().scaleY(1f);
    }
    @Override
    public void onError(int error){
        // Only server, network, network time-out and permission errors show a toast; the other
        // codes are silent. Every error then falls through to the same teardown as onResults.
        switch (error){
            case SpeechRecognizer.ERROR_AUDIO:
                    break;
            case SpeechRecognizer.ERROR_CLIENT:
                    break;
            case SpeechRecognizer.ERROR_SERVER:
            case SpeechRecognizer.ERROR_NETWORK:
                AkuruIME.showToast(ime, "Network connection error!");
                    break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                AkuruIME.showToast(ime, "Network time-out!");
                    break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                    break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                        break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                AkuruIME.showToast(ime, "Permission error! Please grant RECORD_AUDIO permission for Akuru.");
                break;
        }
        // Finishing the composing text keeps whatever partial text was last shown in the editor.
        ime.inputConnection.finishComposingText();
        ime.topContainer.removeAllViews();
        ime.topContainer.addView(ime.toolbarLayout);
        ime.toolbarShown = true;
        ime.showKeyboardPanel();
    }

    @Override
    public void onEndOfSpeech() {
        micIcon.animate().scaleX(1f);
        micIcon.animate().scaleY(1f);
    }

    @Override
    public void onEvent(int arg0, Bundle arg1){}
    @Override
    public void onBufferReceived(byte[] arg0){}
    @Override
    public void onPartialResults(Bundle bundle){
        // Each partial result replaces the composing text, so only the latest first candidate,
        // plus a trailing space, stays visible.
        final ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if(matches != null && matches.size() > 0) {
            String text = matches.get(0);
            text = text + " ";
            ime.inputConnection.setComposingText(text, 1);
        }
    }
    @Override
    public void onResults(Bundle bundle){
        // The final bundle is not read; the committed text is the last partial result.
        ime.inputConnection.finishComposingText();
        ime.topContainer.removeAllViews();
        ime.topContainer.addView(ime.toolbarLayout);
        ime.toolbarShown = true;
        ime.showKeyboardPanel();
    }
    @Override
    public void onReadyForSpeech(Bundle bundle){
        micIcon.animate().scaleX(1f);
        micIcon.animate().scaleY(1f);
        statusText.setText("Speak now");
    }
    @Override
    public void onRmsChanged(float rmsdB){
        // The icon scale is 1 plus rmsdB/20; for example, 10 dB gives 1.5 and 0 dB gives 1.
        // Negative levels keep the size at 1.
        if (rmsdB >= 0) {
            micIcon.animate().scaleX(1 + rmsdB / 20);
            micIcon.animate().scaleY(1 + rmsdB / 20);
            // Setting the duration after the scale calls still applies to this animation, because
            // the animation starts on the next frame.
            micIcon.animate().setDuration(100);
        }
        else{
            micIcon.animate().scaleX(1f);
            micIcon.animate().scaleY(1f);
        }
    }
}
