/*
 * Receives system UI visibility changes and takes no action on them.
 */
package com.cyratia.stracks;

import android.view.View;

final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
  @Override
  public final void onSystemUiVisibilityChange(int vis)
  {
    // visibility changes are ignored
  }
}
