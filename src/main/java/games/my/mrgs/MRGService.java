/*
 * The SDK's entry point: the game starts it once with an activity and its params.
 */
package games.my.mrgs;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGServiceImpl;

public abstract class MRGService {

  @NonNull
  public static MRGService getInstance() {
    return MRGServiceImpl.INSTANCE;
  }

  /**
   * Starts the SDK: creates its modules, initialises them and hands them the activity.
   */
  public static void service(@NonNull Activity activity, @NonNull MRGServiceParams params) {
    ((MRGServiceImpl) getInstance()).start(activity, params);
  }

  public abstract Context getContext();
}
