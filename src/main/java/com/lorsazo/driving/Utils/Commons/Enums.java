/*
 * Lists the vehicle types, each tied to a string resource, and valueResId returns that id so the
 * label can be loaded with getString.
 */
package com.lorsazo.driving.Utils.Commons;

import com.lorsazo.driving.R;

public class Enums {

    public enum TYPE {
        MTR(R.string.motor),
        CAR(R.string.car),
        TAXI(R.string.taxi),
        PICK_UP(R.string.pick_up);


        private final int resourceId;

        TYPE(final int resourceId) {
            this.resourceId = resourceId;
        }

        public int valueResId() {
            return resourceId;
        }

    }


}
