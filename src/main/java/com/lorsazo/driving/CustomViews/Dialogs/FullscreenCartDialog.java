/*
 * Lets the user set a quantity and a note for one menu item and save them to the cart.
 * showCartDialog stores the menu, builds a fresh Dialog and its views, and shows it. The amount
 * field starts from the item's existing cart entry, or 1 if there is none; a text watcher keeps it
 * within 0 to 99, and the plus and minus buttons step it. The add button saves through
 * CartUtils.addToCart, dismisses the dialog and notifies the optional listener. Callers can then
 * use the toast helpers, which read the amount last saved.
 */
package com.lorsazo.driving.CustomViews.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorsazo.driving.CustomClasses.CustomTextWatcher;
import com.lorsazo.driving.CustomViews.FoodOrderViews.MenuView;
import com.lorsazo.driving.ImageViewerActivity;
import com.lorsazo.driving.Models.CartModel;
import com.lorsazo.driving.Models.MenuModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.CartUtils;

public class FullscreenCartDialog {
    private final String TAG = FullscreenCartDialog.class.getSimpleName();

    private final Context context;

    /**
     * This stays null until showCartDialog first runs, so showDialog and dismissDialog need that
     * call first; each showCartDialog builds a new instance.
     */
    private Dialog fullscreenCartDialog;

    /**
     * Set only when the add button saves, and 0 before that; the toast helpers read it to pick
     * their message.
     */
    private int amount;

    ImageView ivMenu, ivClose;

    MenuView mvMenu;

    private EditText txtAmount, txtNote;

    Button btnInc, btnDec, btnAddCart;

    private MenuModel menu;

    String note;

    private FullscreenDialogClickListener clickListener;

    /**
     * Kept as one field so onEditTextEdited can detach and reattach this same instance.
     */
    private final CustomTextWatcher textWatcher = new CustomTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            onEditTextEdited();
        }
    };

    public FullscreenCartDialog(Context context) {
        this.context = context;
    }

    public void setMenu(MenuModel menu) {
        this.menu = menu;
    }

    public void showCartDialog(MenuModel menuModel) {
        setMenu(menuModel);
        initView();
        showDialog();
    }

    /**
     * menu must already be set, since its name, picture and id are read here and later when
     * saving.
     */
    private void initView() {
        fullscreenCartDialog = new Dialog(context, R.style.FullScreenDialogStyle);
        View v = View.inflate(context, R.layout.layout_fullscreen_cart_dialog, null);
        ivMenu = v.findViewById(R.id.ivMenuFullscreenCart);
        btnAddCart = v.findViewById(R.id.btnAddCartFullscreenCart);
        ivClose = v.findViewById(R.id.ivCloseFullscreenCart);
        View cartEditor = v.findViewById(R.id.cartDialogFullscreenCart);
        mvMenu = cartEditor.findViewById(R.id.mvAlertDialog);
        txtAmount = cartEditor.findViewById(R.id.txtAmountAlertDialog);
        txtNote = cartEditor.findViewById(R.id.txtNoteAlertDialog);
        btnInc = cartEditor.findViewById(R.id.btnIncrementAlertDialog);
        btnDec = cartEditor.findViewById(R.id.btnDecrementAlertDialog);
        mvMenu.setMenuModel(menu);
        // When the item is already in the cart, its saved amount and note are loaded so the user
        // edits them rather than starting over.
        CartModel cartMenu = CartUtils.getCartMenuByMenu(context, menu);

        if (cartMenu != null) {
            txtAmount.setText(String.valueOf(cartMenu.getAmount()));
            txtNote.setText(cartMenu.getNote());
        } else {
            txtAmount.setText("1");
        }

        // Selecting all on tap lets a typed number replace the current value.
        txtAmount.setOnClickListener(view -> txtAmount.selectAll());

        txtAmount.addTextChangedListener(textWatcher);

        btnDec.setOnClickListener(view -> {
            // Decrement and increment parse the field as it stands; an empty field counts as 0.
            int qty = (txtAmount.length() == 0 ? 0 : Integer.parseInt(txtAmount.getText().toString())) - 1;
            // The watcher then clamps the result; for example, "0" minus one gives -1, which
            // becomes "0", and "99" plus one gives 100, which becomes "99".
            txtAmount.setText(String.valueOf(qty));
        });

        btnInc.setOnClickListener(view -> {
            int qty = (txtAmount.length() == 0 ? 0 : Integer.parseInt(txtAmount.getText().toString())) + 1;
            txtAmount.setText(String.valueOf(qty));
        });

        Intent detailIntent = new Intent(context, ImageViewerActivity.class);
        detailIntent.putExtra("title", menu.getName());
        detailIntent.putExtra("imageUrl", menu.getPicture());
        Glide.with(context).load(menu.getPicture()).into(ivMenu);
        ivMenu.setOnClickListener(view -> context.startActivity(detailIntent));
        btnAddCart.setOnClickListener(view -> onPositiveButtonClick());
        ivClose.setOnClickListener(view -> dismissDialog());
        fullscreenCartDialog.setContentView(v);
    }

    /**
     * The watcher is removed while the text is rewritten, because setText would otherwise call
     * afterTextChanged again from inside itself; an empty field is left alone.
     */
    private void onEditTextEdited() {
        txtAmount.removeTextChangedListener(textWatcher);
        if (txtAmount.getText().toString().length() > 0) {
            if (Integer.parseInt(txtAmount.getText().toString()) < 1) { //values below 1 become 0
                txtAmount.setText("0");
            } else if (Integer.parseInt(txtAmount.getText().toString()) > 99) { //avoid above 99 values
                txtAmount.setText("99");
            }
        }
        txtAmount.addTextChangedListener(textWatcher);
    }

    public void setClickListener(FullscreenDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * When a listener is set, dismissal is left to its onCancelClicked; otherwise the dialog just
     * closes.
     */
    public void onNegativeButtonClick() {
        if (clickListener != null) {
            clickListener.onCancelClicked();
        } else dismissDialog();
    }

    private void onPositiveButtonClick() {
        // An empty amount saves nothing and shows a toast, and the dialog stays open.
        if (!txtAmount.getText().toString().isEmpty()){
            amount = Integer.parseInt(txtAmount.getText().toString());
            note = txtNote.getText().toString();
            CartUtils.addToCart(context, menu.getId(), amount, note);
            dismissDialog();
            // The listener is told OK only when the item was saved.
            if (clickListener != null) {
                clickListener.onOkClicked();
            }
        } else {
            Toast.makeText(context,
                    context.getResources().getString(R.string.amount_cannot_empty),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showDefaultToast() {
        String txt;
        // An amount of 0 after saving picks the removed-from-cart message, and any positive amount
        // picks the changed message.
        if (amount > 0) txt = context.getResources().getString(R.string.item_changed);
        else txt = context.getResources().getString(R.string.item_removed_from_cart);

        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }

    public void showAddDefaultToast() {
        // Only a positive saved amount shows the added message; otherwise nothing is shown.
        if (amount > 0) {
            Toast.makeText(context, context.getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog() {
        fullscreenCartDialog.show();
    }

    public void dismissDialog() {
        fullscreenCartDialog.dismiss();
    }

    /**
     * Callbacks for the host: onOkClicked runs after a successful save, and onCancelClicked
     * replaces the default dismissal in onNegativeButtonClick.
     */
    public interface FullscreenDialogClickListener {
        void onCancelClicked();

        void onOkClicked();
    }
}
