/*
 * Shows a modal dialog for choosing how many of one menu item go in the cart and for adding a
 * note, prefilled from the stored cart entry when one exists. Each call to showCartDialog builds a
 * fresh view and dialog. The amount field's watcher keeps the typed value between 0 and 99, and
 * the Add button writes the amount and note through CartUtils before it notifies the listener. The
 * amount saved by the last Add stays in a field, so showDefaultToast and showAddDefaultToast can
 * pick their message from it afterwards.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorsazo.driving.CustomClasses.CustomTextWatcher;
import com.lorsazo.driving.CustomViews.FoodOrderViews.MenuView;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.CartUtils;

public class CartEditorDialog {
    private final Context context;
    private MenuModel menu;
    private EditText txtAmount, txtNote;
    View alertView;
    MenuView mvMenu;
    Button btnInc, btnDec;
    String note;
    /**
     * Read by the toast methods. Until an Add succeeds it keeps Java's default of 0, so
     * showDefaultToast would report a removal and showAddDefaultToast would show nothing.
     */
    private int amount;
    private onDialogButtonClickListener onDialogButtonClickListener;

    public CartEditorDialog(Context context) {
        this.context = context;
    }

    public void setOnDialogButtonClickListener(CartEditorDialog.onDialogButtonClickListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    public void showCartDialog(MenuModel menu) {
        this.menu = menu;
        alertView = View.inflate(context, R.layout.layout_alert_dialog, null);
        txtAmount = alertView.findViewById(R.id.txtAmountAlertDialog);
        txtNote = alertView.findViewById(R.id.txtNoteAlertDialog);
        btnInc = alertView.findViewById(R.id.btnIncrementAlertDialog);
        btnDec = alertView.findViewById(R.id.btnDecrementAlertDialog);
        mvMenu = alertView.findViewById(R.id.mvAlertDialog);

        mvMenu.setMenuModel(menu);
        // An existing cart entry supplies both the amount and the note; a new item starts at 1
        // with an empty note.
        CartModel cart = CartUtils.getCartMenuByMenu(context, menu);
        if (cart != null) {
            txtAmount.setText(String.valueOf(cart.getAmount()));
            txtNote.setText(cart.getNote());
        } else {
            txtAmount.setText("1");
        }

        // Tapping selects the whole number, so typing replaces it instead of appending to it.
        txtAmount.setOnClickListener(view -> txtAmount.selectAll());
        txtAmount.addTextChangedListener(textWatcher);

        // Both buttons parse the current text, an empty field counting as 0; the resulting setText
        // passes through the watcher, which clamps the value.
        btnDec.setOnClickListener(view -> {
            int amount = (txtAmount.length() == 0 ? 0 : Integer.parseInt(txtAmount.getText().toString())) - 1;
            txtAmount.setText(String.valueOf(amount));
        });
        btnInc.setOnClickListener(view -> {
            int amount = (txtAmount.length() == 0 ? 0 : Integer.parseInt(txtAmount.getText().toString())) + 1;
            txtAmount.setText(String.valueOf(amount));
        });
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
        alertBuilder.setTitle(context.getResources().getString(R.string.add_to_cart));
        alertBuilder.setIcon(R.drawable.ic_add_chart);

        alertBuilder.setView(alertView);
        alertBuilder.setPositiveButton(R.string.add, (DialogInterface dialogInterface, int i) ->
                onPositiveButtonClick());
        alertBuilder.setNegativeButton(R.string.cancel, (dialogInterface, i) ->
                onNegativeButtonClick());

        alertBuilder.show();
    }

    private final CustomTextWatcher textWatcher = new CustomTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            onEditTextEdited();
        }
    };

    /**
     * The watcher is detached first because the setText calls here would otherwise re-enter this
     * method; it is reattached at the end. Any value below 1 becomes 0, not 1, so the decrement
     * button can reach 0: from 0 it computes -1, which is rewritten as 0. From 99, increment gives
     * 100, which is rewritten as 99. An empty field is left empty.
     */
    private void onEditTextEdited() {
        txtAmount.removeTextChangedListener(textWatcher);
        if (txtAmount.getText().toString().length() > 0) {
            if (Integer.parseInt(txtAmount.getText().toString()) < 1) {
                txtAmount.setText("0");
            } else if (Integer.parseInt(txtAmount.getText().toString()) > 99) {
                txtAmount.setText("99");
            }
        }
        txtAmount.addTextChangedListener(textWatcher);
    }

    public void onNegativeButtonClick() {
        if (onDialogButtonClickListener != null) {
            onDialogButtonClickListener.onCancelClicked();
        }
    }

    /**
     * The listener's onOkClicked fires only when the amount was given and the item was saved.
     */
    private void onPositiveButtonClick() {
        // An empty field blocks the save and only shows a toast. A value of 0 is still saved, and
        // the toast methods report it as a removal.
        if (!txtAmount.getText().toString().isEmpty()) {
            amount = Integer.parseInt(txtAmount.getText().toString());
            note = txtNote.getText().toString();
            CartUtils.addToCart(context, menu.getId(), amount, note);
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.onOkClicked();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.amount_cannot_empty), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDefaultToast() {
        String message;
        // The message depends on the amount saved by the last Add: 3 gives the changed message,
        // and 0 gives the removal message.
        if (amount > 0) {
            message = context.getResources().getString(R.string.item_changed);
        } else {
            message = context.getResources().getString(R.string.item_removed_from_cart);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showAddDefaultToast() {
        // Shows nothing when the saved amount is 0 or below.
        if (amount > 0) {
            Toast.makeText(context, context.getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
        }
    }

    public interface onDialogButtonClickListener {
        void onOkClicked();

        void onCancelClicked();
    }
}
