/*
 * Applies a chosen mode index to the sTracksDialog and redraws the screen. In any mode other than
 * 0, proFeatures is false while setActiveMode runs and is then set to true, whatever it held
 * before.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

final class DialogRowClickHandler implements DialogInterface.OnClickListener
{
  final sTracksDialog dialog;
  final int index;
  public final int mode;
  
  public DialogRowClickHandler(sTracksLayout act, int index, int modus)
  {
    mode = modus;
    this.dialog = act;
    this.index = index;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int key)
  {
    switch(mode)
    {
    case 0:
      this.dialog.setActiveMode(index);
      this.dialog.refreshScreen();
      break;

    default:
      sTracksRoot.proFeatures = false;
      this.dialog.setActiveMode(index);
      sTracksRoot.proFeatures = true;
      this.dialog.refreshScreen();
    }
  }
}
