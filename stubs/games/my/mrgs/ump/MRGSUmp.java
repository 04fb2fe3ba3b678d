/*
 * Stand-in for the maker's optional UMP consent module, a wrapper of Google's consent platform that
 * no registry serves. Setup reports ready at once; the notice and the preferences are a plain
 * dialog where the player accepts or declines (StandInConsent), kept per install and reported as a
 * consent status. Nothing is accepted while no choice is made, and a player tagged under the age of
 * consent never accepts personalised advertising.
 */
package games.my.mrgs.ump;

import android.app.Activity;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.StandInConsent;
import games.my.mrgs.utils.optional.Consumer;

public final class MRGSUmp {
  private static final MRGSUmp INSTANCE = new MRGSUmp();

  private final StandInConsent consent = new StandInConsent("mrgs_ump");
  @Nullable
  private MRGSUmpListener listener;
  private boolean underAgeOfConsent;

  public static MRGSUmp getInstance() {
    return INSTANCE;
  }

  public void setOnUmpListener(@Nullable MRGSUmpListener listener) {
    this.listener = listener;
  }

  public void setup(Activity activity, MRGSUmpSetupParams params) {
    MRGSLog.d("MRGSUmp: setup, timeout " + params.initTimeoutMillis + " ms, Firebase consent " + params.firebaseConsentSetting);
    consent.attach(activity);
    underAgeOfConsent = params.underAgeOfConsent;
    if (listener != null) {
      listener.onReady();
    }
  }

  public void showNotice(Activity activity, Consumer<MRGSError> completion) {
    ask(activity, "Your privacy", completion);
  }

  public void showPreferences(Activity activity, Consumer<MRGSError> completion) {
    ask(activity, "Privacy preferences", completion);
  }

  public void reset() {
    consent.forget();
  }

  public boolean isPrivacyOptionsRequired() {
    return consent.choice() != null;
  }

  public boolean hasAcceptedPersonalizedAdvertising() {
    return consent.accepted() && !underAgeOfConsent;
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

  private void ask(Activity activity, String title, Consumer<MRGSError> completion) {
    consent.ask(activity, title, () -> {
      if (listener != null) {
        listener.onConsentStatusReceived(consent.choice());
      }
      completion.accept(null);
    });
  }
}
