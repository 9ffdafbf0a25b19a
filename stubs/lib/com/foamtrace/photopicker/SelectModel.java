// Stand-in for com.foamtrace.photopicker.SelectModel (PhotoPicker library, not served by any registry).
package com.foamtrace.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
