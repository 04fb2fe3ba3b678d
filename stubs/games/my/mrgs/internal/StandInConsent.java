/*
 * Stand-in shared by the consent module stand-ins (games.my.mrgs.ump, games.my.mrgs.didomi): a
 * plain dialog where the player accepts or declines, and the choice kept per install.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public final class StandInConsent {
  private static final String CHOICE = "accepted";

  private final String name;
  @Nullable
  private SharedPreferences preferences;

  public StandInConsent(String name) {
    this.name = name;
  }

  public void attach(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  /** The player's choice, or null while none is made. */
  @Nullable
  public Boolean choice() {
    return preferences == null || !preferences.contains(CHOICE) ? null : preferences.getBoolean(CHOICE, false);
  }

  public boolean accepted() {
    return Boolean.TRUE.equals(choice());
  }

  public void ask(Activity activity, String title, Runnable onChoice) {
    attach(activity);
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage("May we and our partners use your data to show you ads?")
        .setCancelable(false)
        .setPositiveButton("Accept", (dialog, which) -> choose(true, onChoice))
        .setNegativeButton("Decline", (dialog, which) -> choose(false, onChoice))
        .show();
  }

  public void forget() {
    if (preferences != null) {
      preferences.edit().remove(CHOICE).apply();
    }
  }

  private void choose(boolean accepted, Runnable onChoice) {
    preferences.edit().putBoolean(CHOICE, accepted).apply();
    onChoice.run();
  }
}
