/*
 * Stand-in for the maker's optional Didomi consent module, a wrapper of the Didomi consent platform
 * that no registry serves. Setup with an API key makes the Didomi SDK stand-in ready and reports
 * the consent status; the notice and the preferences are a plain dialog where the player accepts
 * or declines (StandInConsent), kept per install and reported as a consent status. Nothing is
 * accepted while no choice is made, and consent is required until one is.
 */
package games.my.mrgs.didomi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.StandInConsent;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;

public final class MRGSDidomi {
  private static final MRGSDidomi INSTANCE = new MRGSDidomi();

  private final StandInConsent consent = new StandInConsent("mrgs_didomi");
  @Nullable
  private MRGSDidomiListener listener;

  public static MRGSDidomi getInstance() {
    return INSTANCE;
  }

  public void setInitTimeout(int seconds) {
    MRGSLog.d("MRGSDidomi: init timeout " + seconds + " s");
  }

  public void enableFirebaseConsentSetting(boolean enabled) {
    MRGSLog.d("MRGSDidomi: Firebase consent " + enabled);
  }

  public void setOnDidomiListener(@Nullable MRGSDidomiListener listener) {
    this.listener = listener;
  }

  public void setup(Context context, String apiKey) {
    consent.attach(context);
    Didomi.getInstance().initialize(apiKey);
    reportStatus();
  }

  public void setup(Context context, DidomiInitializeParameters parameters) {
    MRGSLog.d("MRGSDidomi: notice " + parameters.noticeId + ", organisation user " + parameters.organizationUserId);
    setup(context, parameters.apiKey);
  }

  public void showNotice(Activity activity) {
    consent.ask(activity, "Your privacy", this::reportStatus);
  }

  public void showPreferences(Activity activity) {
    consent.ask(activity, "Privacy preferences", this::reportStatus);
  }

  public void reset() {
    consent.forget();
  }

  public boolean isConsentRequired() {
    return shouldUserStatusBeCollected();
  }

  public boolean hasAcceptedPersonalizedAdvertising() {
    return consent.accepted();
  }

  public boolean hasAcceptedAdvertising() {
    return consent.accepted();
  }

  public boolean hasAcceptedAgreement() {
    return consent.accepted();
  }

  public boolean shouldUserStatusBeCollected() {
    return consent.choice() == null;
  }

  private void reportStatus() {
    if (listener != null) {
      listener.onReceiveConsentStatus(consent.choice());
    }
  }
}
