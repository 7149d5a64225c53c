/*
 * Gives access to a popup's root view and its animated view.
 */
package com.taltavex.watercorp.view.basepop;

import android.view.View;

public interface BasePopup {

    View getPopupView();

    View getAnimaView();

}
