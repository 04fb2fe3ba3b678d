/*
 * Runs the privacy start flow on a real activity under Robolectric: an age question shown as a
 * date picker, an age range check whose answer or error is set through system properties, then a
 * consent provider dialog, and later a preferences screen that can change consent. Each start
 * callback result is appended to results in order, so a second start in one test is
 * results.get(1). After every click or start the main looper is idled, so dialogs appear and
 * posted callbacks run before anything is asserted.
 */
package games.my.mrgs.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.my.hustlecastle.HustleCastleActivity;

import games.my.mrgs.MRGSError;

import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest {
    /**
     * A new activity, created and taken through setup, is built for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(HustleCastleActivity.class).setup().get();
    private final List<MRGSPrivacyResult> results = new ArrayList<>();

    /**
     * System properties live for the whole JVM, so without this a later test would inherit an
     * earlier test's status, age or error code.
     */
    @After
    public void clearSettings() {
        System.clearProperty("agesignals.userStatus");
        System.clearProperty("agesignals.ageLower");
        System.clearProperty("agesignals.errorCode");
    }

    private void start(MRGSPrivacyConfig config) {
        MRGSPrivacy.start(activity, config, result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        // start can return before any result exists; idling runs the posted work so dialogs are
        // showing or results delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MRGSPrivacyConfig ageGate(MRGSPrivacyFailureResolution resolution) {
        // Turns on the age gate and leaves the other options null; the resolution decides whether
        // a failure shows an alert (AUTOMATIC) or ends the flow at once (MANUAL), as the failure
        // tests show.
        return new MRGSPrivacyConfig(new MRGSPrivacyConfig.Coppa(), new MRGSPrivacyConfig.AgeGate(true), null, null, resolution, null);
    }

    private void answerCoppa(int yearsAgo) {
        // Precondition: the latest dialog is the age question's date picker, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar birthday = Calendar.getInstance();
        // For yearsAgo 30 the birthday is today's date 30 years back; Calendar's month is
        // zero-based, the same as DatePickerDialog.updateDate expects.
        birthday.add(Calendar.YEAR, -yearsAgo);
        dialog.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coppaAsksTheAgeAndPassesAnAdult() {
        start(new MRGSPrivacyConfig(new MRGSPrivacyConfig.Coppa(true)));
        // No result is delivered until the date is confirmed.
        assertTrue(results.isEmpty());
        answerCoppa(30);
        assertNull(results.get(0).getError());
        assertFalse(results.get(0).isUnderage());
    }

    @Test
    public void coppaUnderageDateGivesUnderage() {
        start(new MRGSPrivacyConfig(new MRGSPrivacyConfig.Coppa(true)));
        answerCoppa(10);
        assertNull(results.get(0).getError());
        assertTrue(results.get(0).isUnderage());
    }

    @Test
    public void ageRangeAppliesLegalStatusAndVerifiedSkipsCoppa() {
        // A supervised user whose lower age bound is 10 makes the result underage.
        System.setProperty("agesignals.userStatus", "SUPERVISED");
        System.setProperty("agesignals.ageLower", "10");
        start(ageGate(MRGSPrivacyFailureResolution.AUTOMATIC));
        assertEquals(MRGSAgeRangeLegalStatus.SUPERVISED, results.get(0).getAgeRangeResponse().getUserLegalStatus());
        assertTrue(results.get(0).isUnderage());

        System.setProperty("agesignals.userStatus", "VERIFIED");
        System.setProperty("agesignals.ageLower", "18");
        // The dialog count is taken before the second start; an equal count afterwards shows that
        // a verified user aged 18 skips the age question even though it is turned on.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start(new MRGSPrivacyConfig(new MRGSPrivacyConfig.Coppa(true), new MRGSPrivacyConfig.AgeGate(true)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(results.get(1).getError());
        assertFalse(results.get(1).isUnderage());
    }

    private AlertDialog failureAlert(String errorCode) {
        // Sets the error code before starting, so the age gate fails and the automatic resolution
        // shows its alert.
        System.setProperty("agesignals.errorCode", errorCode);
        start(ageGate(MRGSPrivacyFailureResolution.AUTOMATIC));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog alert, int which) {
        alert.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failingServiceOffersTryAgainAndExit() {
        AlertDialog alert = failureAlert("-1");
        assertEquals("Try again", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The code is changed before Try again is pressed, so the retry fails once more and opens
        // a new alert, and no result is delivered while retrying.
        System.setProperty("agesignals.errorCode", "-5");
        press(alert, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != alert && results.isEmpty());
        // Exit ends the flow with the user-abort code, not with the store's error code.
        press(again, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MRGSPrivacyErrorCode.ABORTED_BY_USER.getCode(), results.get(0).getError().getErrorCode());
    }

    @Test
    public void retryableFailureOffersContinueThatGoesOn() {
        // Code -3 gets a neutral Continue button, unlike -1 above, and pressing it finishes the
        // flow with no error.
        AlertDialog alert = failureAlert("-3");
        assertEquals("Continue", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(alert, DialogInterface.BUTTON_NEUTRAL);
        assertNull(results.get(0).getError());
    }

    @Test
    public void manualResolutionAbortsWithTheStoreError() {
        System.setProperty("agesignals.errorCode", "-3");
        // With MANUAL resolution no alert is shown and the result carries the store code -3 as it
        // stands.
        start(ageGate(MRGSPrivacyFailureResolution.MANUAL));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-3, results.get(0).getError().getErrorCode());
    }

    private MRGSPrivacyConfig consent(boolean coppa, String provider, String apiKey, String noticeId) {
        // The organisation user id "player" is passed only when a notice id is given; the age gate
        // keeps its default and failures resolve automatically.
        return new MRGSPrivacyConfig(new MRGSPrivacyConfig.Coppa(coppa), new MRGSPrivacyConfig.AgeGate(), provider, apiKey,
                MRGSPrivacyFailureResolution.AUTOMATIC, null, noticeId, noticeId == null ? null : "player", 10_000, false);
    }

    /**
     * Filled by changePreferences: the error from each preferences callback and the count of
     * consent status changes.
     */
    private final List<MRGSError> preferenceErrors = new ArrayList<>();
    private int statusChanges;

    private void changePreferences(int which) {
        // The status callback is registered before the preferences screen opens, so the change
        // made by the button press is counted.
        MRGSPrivacy.setConsentStatusCallback(() -> {
            statusChanges++;
            return Unit.INSTANCE;
        });
        MRGSPrivacy.showPreferences(activity, error -> {
            preferenceErrors.add(error);
            return Unit.INSTANCE;
        });
        press(ShadowAlertDialog.getLatestAlertDialog(), which);
        // idleFor also runs main-looper work scheduled up to one second ahead, which a plain idle
        // would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void umpConsentIsAskedAfterTheStepsAndCanBeChanged() {
        start(consent(false, "ump", null, null));
        // The consent dialog comes only after the earlier steps, and no result exists until it is
        // answered.
        assertTrue(results.isEmpty());
        // The positive button accepts consent, which sets both the personalised-ads and
        // advertising flags to true.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(results.get(0).getError());
        assertEquals(Boolean.TRUE, MRGSPrivacy.isPersonalizedAdsAccepted());
        assertEquals(Boolean.TRUE, MRGSPrivacy.getAdvertisingAccepted());
        assertTrue(MRGSPrivacy.isAgreementAccepted() && MRGSPrivacy.hasPrivacyOptions());

        changePreferences(DialogInterface.BUTTON_NEGATIVE);
        assertNull(preferenceErrors.get(0));
        assertEquals(1, statusChanges);
        assertEquals(Boolean.FALSE, MRGSPrivacy.isPersonalizedAdsAccepted());
        assertEquals(Boolean.FALSE, MRGSPrivacy.getAdvertisingAccepted());

        // After reset, consent is required again and privacy options are no longer offered.
        MRGSPrivacy.reset();
        assertTrue(MRGSPrivacy.isConsentRequired());
        assertFalse(MRGSPrivacy.hasPrivacyOptions());
    }

    @Test
    public void underagePlayerNeverAcceptsPersonalisedAds() {
        start(consent(true, "ump", null, null));
        // A ten-year-old birthday makes the player underage: advertising is still accepted but
        // personalised ads stay false.
        answerCoppa(10);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(results.get(0).isUnderage());
        assertEquals(Boolean.TRUE, MRGSPrivacy.getAdvertisingAccepted());
        assertEquals(Boolean.FALSE, MRGSPrivacy.isPersonalizedAdsAccepted());
    }

    @Test
    public void didomiConsentIsAskedAfterTheStepsAndCanBeChanged() {
        start(consent(false, "didomi", "key", "notice"));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(results.get(0).getError());
        // The log line shows that the notice id and the organisation user id reached the provider.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("MRGSDidomi: notice notice, organisation user player")));
        assertEquals(Boolean.TRUE, MRGSPrivacy.isPersonalizedAdsAccepted());
        assertTrue(MRGSPrivacy.isAgreementAccepted());
        assertFalse(MRGSPrivacy.isConsentRequired());

        changePreferences(DialogInterface.BUTTON_NEGATIVE);
        assertNull(preferenceErrors.get(0));
        assertEquals(1, statusChanges);
        assertEquals(Boolean.FALSE, MRGSPrivacy.getAdvertisingAccepted());
    }

    @Test
    public void didomiWithoutApiKeyAndUnknownProviderAreConfigurationErrors() {
        // One provider without an API key and one unknown provider name; both starts must report
        // INVALID_CONFIGURATION, and the size check shows each start reported exactly once.
        start(consent(false, "didomi", null, null));
        start(consent(false, "other", null, null));
        for (MRGSPrivacyResult result : results) {
            assertEquals(MRGSPrivacyErrorCode.INVALID_CONFIGURATION.getCode(), result.getError().getErrorCode());
        }
        assertEquals(2, results.size());
    }
}
