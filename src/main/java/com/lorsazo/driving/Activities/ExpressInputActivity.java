/*
 * Collects an express delivery order and hands it to a detail dialog for confirmation. On start
 * the sender fields are filled from the logged-in user, and the pickup point is set from the
 * device location. The per-vehicle weight limits are then loaded, and the tap handlers are
 * attached only after that load succeeds. The pickup and recipient points come from Places
 * autocomplete or the map picker, and the shared isPickup flag decides which of the two a returned
 * result fills. Once both points are known, the route distance is fetched and then the price for
 * the chosen vehicle type, which is shown on the confirm button.
 */
package com.lorsazo.driving.Activities;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lorsazo.driving.CustomViews.Dialogs.ExpressOrderDetailDialog;
import com.lorsazo.driving.LocationPicker;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.ExpressOrderModel;
import com.lorsazo.driving.Models.ExpressWeightLimitModel;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.CONSTANTS;
import com.lorsazo.driving.Utils.Commons.PermissionUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.LocationsRelated.DirectionUtils;
import com.lorsazo.driving.Utils.LocationsRelated.PlaceAutocompleteUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriveOrderApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.ExpressWeightLimit;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;
import com.lorsazo.driving.Utils.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ExpressInputActivity extends AppCompatActivity {

    /**
     * Tells onActivityResult which point the next returned place or map location belongs to. Every
     * launch handler sets it just before starting the picker, so the result lands in the field
     * that was tapped.
     */
    private boolean isPickup=false;
    /**
     * Holds a single order for the whole screen. It is filled in step by step (points, distance,
     * job type, then text fields on confirm), and the inner DriveOrderModel is created in init
     * before any callback reads it.
     */
    private final ExpressOrderModel order = new ExpressOrderModel();
    private DriveOrderApiCalls driveOrderApiCalls;
    private Retrofit retrofit;

    private Button btnConfirm;
    private ProgressBar pb;
    private TextInputLayout tilPickup;
    private ImageView ivMapPickup,ivMapRecipient;
    private TextInputLayout tilRecipientAddress;
    private TextInputLayout tilRecipientName;
    private TextInputLayout tilRecipientPhone;
    private TextInputLayout tilItemName;
    private TextInputLayout tilItemNote;
    private TextInputLayout tilItemWeight;
    private TextInputLayout tilSenderName;
    private TextInputLayout tilSenderPhone;
    private EditText txtPickup;
    private EditText txtRecipientAddress;
    private EditText txtRecipientName;
    private EditText txtRecipientPhone;
    private EditText txtItemName;
    private EditText txtItemNote;
    private EditText txtItemWeight;
    private EditText txtSenderName;
    private EditText txtSenderPhone;
    private List<ExpressWeightLimitModel> expressWeightLimits;
    /**
     * Both limits stay 0.0 unless setLimitWeight finds a matching type_id.
     */
    private double motorWeightLimit,carWeightLimit;
    private TextView tvDetailCar,tvDetailMotor;
    private RadioGroup rgType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_input);
        init();
    }

    /**
     * The setup order matters: the order model must exist before the radio listener or location
     * callback calls getOrder(). The weight-limit request runs last because its success handler
     * wires the clicks.
     */
    private void init() {
        retrofit = RetrofitInstance.getNetworkInstance();
        driveOrderApiCalls = retrofit.create(DriveOrderApiCalls.class);
        order.setOrder(new DriveOrderModel());
        tvDetailCar = findViewById(R.id.tvDetailCarRbExpress);
        tvDetailMotor = findViewById(R.id.tvDetailMotorRbExpress);
        rgType = findViewById(R.id.rgTypeExpress);
        btnConfirm = findViewById(R.id.btnOrderExpress);
        pb = findViewById(R.id.pbExpress);
        txtPickup = findViewById(R.id.txtPickupExpress);
        txtRecipientAddress = findViewById(R.id.txtRecipientAddressExpress);
        txtRecipientName = findViewById(R.id.txtRecipientNameExpress);
        txtRecipientPhone = findViewById(R.id.txtRecipientPhoneExpress);
        txtItemName = findViewById(R.id.txtItemNameExpress);
        txtItemNote = findViewById(R.id.txtItemNoteExpress);
        txtItemWeight = findViewById(R.id.txtItemWeightExpress);
        txtSenderName = findViewById(R.id.txtSenderNameExpress);
        txtSenderPhone = findViewById(R.id.txtSenderPhoneExpress);
        tilPickup = findViewById(R.id.tilPickupExpress);
        tilRecipientAddress = findViewById(R.id.tilRecipientAddressExpress);
        tilRecipientName = findViewById(R.id.tilRecipientNameExpress);
        tilRecipientPhone = findViewById(R.id.tilRecipientPhoneExpress);
        tilItemName = findViewById(R.id.tilItemNameExpress);
        tilItemNote = findViewById(R.id.tilItemNoteExpress);
        tilItemWeight = findViewById(R.id.tilItemWeightExpress);
        tilSenderName = findViewById(R.id.tilSenderNameExpress);
        tilSenderPhone = findViewById(R.id.tilSenderPhoneExpress);
        ivMapPickup = findViewById(R.id.ivMapPickupExpress);
        ivMapRecipient = findViewById(R.id.ivMapRecipientExpress);
        // The job type id matches the type_id used in setLimitWeight, with 1 for motor and 2 for
        // car.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            if (rgType.getCheckedRadioButtonId()==R.id.rbMotorExpress){
                order.getOrder().setJobType("motor");
                order.getOrder().setIdJobType(1);
            }else {
                order.getOrder().setIdJobType(2);
                order.getOrder().setJobType("taksi");
            }
            // A change of type re-prices with whatever distance the order currently holds.
            shouldGetPrice();
        });
        setDefaultInputs();
        getWeightLimit();
    }

    private void setDefaultInputs() {
        txtSenderName.setText(PreferenceUtils.getLoggedInUser(this).getName());
        txtSenderPhone.setText(PreferenceUtils.getLoggedInUser(this).getPhone());
        getCurrentLocation();
    }

    /**
     * A SecurityException means the location permission is missing, so the permission is
     * requested. onRequestPermissionsResult calls this method again once the user grants it. A
     * null location leaves the pickup unset.
     */
    private void getCurrentLocation() {
        DirectionUtils directionUtils = new DirectionUtils();
        try {
            directionUtils.getCurrentLocation(this, location -> {
                if (location!=null){
                    setDefaultPickupLocation(location);
                }
            });
        } catch (Exception e) {
            if (e instanceof SecurityException){
                PermissionUtils.request(this, Manifest.permission.ACCESS_FINE_LOCATION, CONSTANTS.REQUEST_CODE_LOCATION);
            }
            e.printStackTrace();
        }
    }

    private void setDefaultPickupLocation(LatLng currentLocation) {
        Geocoder geocoder = new Geocoder(this);
        // The pickup point is known without an address, so it is stored first.
        isPickup=true;
        order.getOrder().setPickup(currentLocation);
        try {
            // The geocoder may return an empty list, and get(0) then throws
            // IndexOutOfBoundsException. In that case the field shows the generic current-location
            // text.
            List<Address> addresses = geocoder.getFromLocation(currentLocation.latitude,currentLocation.longitude,1);
            // The geocoder gives null when it has no service or no result.
            if (addresses == null) addresses = Collections.emptyList();
            String address = addresses.get(0).getAddressLine(0);
            txtPickup.setText(address);
        } catch (IOException | IndexOutOfBoundsException e) {
            // An IOException leaves the pickup text as it was, while the coordinates stay stored.
            if (e instanceof IndexOutOfBoundsException){
                txtPickup.setText(getResources().getString(R.string.current_location));
            }
            e.printStackTrace();
        }
    }

    /**
     * Both map icons use the same request code, so only isPickup separates pickup results from
     * recipient results.
     */
    private void setClicks() {
        txtPickup.setOnClickListener(view -> {
            isPickup=true;
            PlaceAutocompleteUtils.startAutocompleteActivity(this);
        });

        txtRecipientAddress.setOnClickListener(view -> {
            isPickup=false;
            PlaceAutocompleteUtils.startAutocompleteActivity(this);
        });

        ivMapPickup.setOnClickListener(view -> {
            isPickup=true;
            startActivityForResult(new Intent(this, LocationPicker.class), CONSTANTS.REQUEST_CODE_DELIVER_TO);
        });

        ivMapRecipient.setOnClickListener(view -> {
            isPickup=false;
            startActivityForResult(new Intent(this,LocationPicker.class), CONSTANTS.REQUEST_CODE_DELIVER_TO);
        });

        // The text fields are copied into the order only here, so a hand-edited address replaces
        // any address stored earlier by processResult.
        btnConfirm.setOnClickListener(view -> {
            if (validateInput()){
                order.getOrder().setIdUser(PreferenceUtils.getLoggedInUser(this).getId());
                order.getOrder().setUserName(txtSenderName.getText().toString());
                order.getOrder().setUserPhone(txtSenderPhone.getText().toString());
                order.setItem(txtItemName.getText().toString());
                order.setNote(txtItemNote.getText().toString());
                order.setRecipientPhone(txtRecipientPhone.getText().toString());
                order.setRecipientName(txtRecipientName.getText().toString());
                order.setNote(txtItemNote.getText().toString());
                order.getOrder().setPickupAddress(txtPickup.getText().toString());
                order.getOrder().setDestinationAddress(txtRecipientAddress.getText().toString());
                if (!txtItemWeight.getText().toString().isEmpty()){
                    order.setWeight(Double.parseDouble(txtItemWeight.getText().toString()));
                }
                // The dialog receives a JSON snapshot of the order, so later edits on this screen
                // do not reach it.
                new ExpressOrderDetailDialog(this,new Gson().toJson(order)).show();
            }
        });

    }

    /**
     * Every field is checked instead of stopping at the first failure, so all errors show at once,
     * and fields that pass have their old error cleared. The note field is optional and is not
     * checked.
     */
    private boolean validateInput() {
        boolean allValid = true;
        if (txtPickup.getText().toString().isEmpty()){
            tilPickup.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilPickup.setError(null);
        }
        if (txtSenderName.getText().toString().isEmpty()){
            tilSenderName.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilSenderName.setError(null);
        }
        if (txtSenderPhone.getText().toString().isEmpty()){
            tilSenderPhone.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilSenderPhone.setError(null);
        }
        if (txtRecipientAddress.getText().toString().isEmpty()){
            tilRecipientAddress.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilRecipientAddress.setError(null);
        }
        if (txtRecipientName.getText().toString().isEmpty()){
            tilRecipientName.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilRecipientName.setError(null);
        }
        if (txtRecipientPhone.getText().toString().isEmpty()){
            tilRecipientPhone.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilRecipientPhone.setError(null);
        }
        if (txtItemName.getText().toString().isEmpty()){
            tilItemName.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
            tilItemName.setError(null);
        }

        // A result of -1 means no vehicle type is selected.
        if (rgType.getCheckedRadioButtonId()==-1){
            Toast.makeText(this, getResources().getString(R.string.please_select_type), Toast.LENGTH_SHORT).show();
            allValid = false;
        }
        // The field takes digits and one point, so text without a digit (such as ".") holds no
        // number and counts as empty.
        if (!txtItemWeight.getText().toString().matches(".*\\d.*")){
            tilItemWeight.setError(getResources().getString(R.string.field_may_not_empty));
            allValid = false;
        }else {
           // When no type is selected, the car limit is used, but the method still returns false
           // because of the check above.
           double limit = rgType.getCheckedRadioButtonId()==R.id.rbMotorExpress?motorWeightLimit:carWeightLimit;
            // Both limits stay 0.0 until the weight-limit call succeeds, so before that any
            // positive weight is rejected.
            if (Double.parseDouble(txtItemWeight.getText().toString())>limit){
                txtItemWeight.setText(String.valueOf(limit));
                tilItemWeight.setError(getResources().getString(R.string.max_weight_for_category)+limit);
                allValid = false;
            }else {
                tilItemWeight.setError(null);
            }
        }
        return allValid;
    }

    /**
     * The progress bar stays visible until the request finishes either way.
     */
    private void getWeightLimit() {
        pb.setVisibility(View.VISIBLE);
        retrofit.create(ExpressWeightLimit.class).getAll(PreferenceUtils.getApiToken(this)).enqueue(new RetrofitResponseHandler<List<ExpressWeightLimitModel>>(this) {
            @Override
            public void onCallSuccess(List<ExpressWeightLimitModel> response) {
                // The response is kept for setLimitWeight, which reads it right after setClicks.
                expressWeightLimits = response;
                pb.setVisibility(View.GONE);
                setClicks();
                setLimitWeight();
            }

            @Override
            public void onFailed(Throwable error) {
                pb.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only type_id 1 and 2 are used, and any other id is ignored. If the list repeats a type, the
     * later entry sets both the label and the limit.
     */
    private void setLimitWeight() {
        for (ExpressWeightLimitModel limitModel : expressWeightLimits){
            if (limitModel.type_id == 1){
                String text = getResources().getString(R.string.motor_express_detail)+" "+getResources().getString(R.string.max_weight)+" "+limitModel.limit+ getResources().getString(R.string.kg);
                tvDetailMotor.setText(text);
                motorWeightLimit=limitModel.limit;
            }else if (limitModel.type_id == 2){
                String text = getResources().getString(R.string.car_express_detail)+" "+getResources().getString(R.string.max_weight)+" "+limitModel.limit+ getResources().getString(R.string.kg);
                tvDetailCar.setText(text);
                carWeightLimit=limitModel.limit;
            }
        }
    }

    /**
     * The shown and stored address is the place name, a space, then its formatted address. The
     * coordinates go into the order straight away so that a distance can be computed.
     */
    private void processResult(@NonNull Place place){
        String address = place.getName()+" "+place.getAddress();
        if (isPickup){
            txtPickup.setText(address);
            order.getOrder().setPickup(place.getLatLng());
            order.getOrder().setPickupAddress(address);
        }else{
            txtRecipientAddress.setText(address);
            order.getOrder().setDestination(place.getLatLng());
            order.getOrder().setDestinationAddress(address);
        }
        shouldCountDistance();
    }

    /**
     * The default pickup from the device location counts here, so picking only a recipient is
     * enough to start the route request.
     */
    private void shouldCountDistance() {
        if (order.getOrder().getPickup()!=null && order.getOrder().getDestination()!=null){
            getDistance();
        }
    }

    /**
     * The route response string is parsed for both the numeric distance used for pricing and the
     * display text. Any parse failure shows a toast and leaves the earlier distance in the order.
     */
    private void getDistance() {
        DirectionUtils directionUtils = new DirectionUtils();
        directionUtils.getRoutesFromServer(this, order.getOrder().getPickup(), order.getOrder().getDestination(), s -> {
            try {
                double distance = directionUtils.getDistanceValue(s);
                String distanceText = directionUtils.getDistance(s);
                order.getOrder().setDistance(distance);
                order.getOrder().setDistanceText(distanceText);
                shouldGetPrice();
            }catch (Exception e){
                Toast.makeText(this, getResources().getString(R.string.no_route_found), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prices are requested only once a vehicle type is chosen. This is called both after a new
     * distance and after a type change, so whichever comes second prices with both values.
     */
    private void shouldGetPrice() {
        if (rgType.getCheckedRadioButtonId()!=-1){
            getPrice();
        }
    }

    /**
     * The request sends the stored distance and the job type string, not the numeric type id.
     */
    private void getPrice() {
        Call<Float> call = driveOrderApiCalls.getPrice(PreferenceUtils.getApiToken(this), order.getOrder().getDistance(),order.getOrder().getJobType());
        call.enqueue(new RetrofitResponseHandler<Float>(this) {
            @Override
            public void onCallSuccess(Float response) {
                // The confirm button label carries the price in brackets after the confirm text. A
                // failed price call puts back the bare confirm text, as the old price no longer holds.
                String text = getResources().getString(R.string.confirm_order)+" "+StringUtils.addBrackets(StringUtils.getShowableMoney(response));
                btnConfirm.setText(text);
            }

            @Override
            public void onFailed(Throwable error) {
                btnConfirm.setText(R.string.confirm_order);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_DELIVER_TO is the map picker launched in setClicks. Cancelled results and
        // null data are ignored.
        if (requestCode == CONSTANTS.REQUEST_CODE_PLACE_AUTOCOMPLETE){
            if (resultCode == RESULT_OK){
                if (data==null)return;
                processResult(Autocomplete.getPlaceFromIntent(data));
            }
        }
        else if (requestCode == CONSTANTS.REQUEST_CODE_DELIVER_TO){
            if (resultCode == RESULT_OK){
                if (data==null)return;
                processLocation(data);
            }
        }
    }

    /**
     * The address shown is the "name" extra, a space, then the "note" extra. Missing "lat" or
     * "lng" extras read as 0. Only the coordinates go into the order here, and the address strings
     * reach it on confirm from the text fields.
     */
    private void processLocation(@Nullable Intent data) {
        String address = data.getStringExtra("name")+" "+data.getStringExtra("note");
        LatLng latLng = new LatLng(data.getDoubleExtra("lat",0), data.getDoubleExtra("lng",0));
        if (isPickup){
            txtPickup.setText(address);
            order.getOrder().setPickup(latLng);
        }else {
            txtRecipientAddress.setText(address);
            order.getOrder().setDestination(latLng);
        }
        shouldCountDistance();
    }

    /**
     * Only the location request code re-runs the lookup, and only when the user granted the
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONSTANTS.REQUEST_CODE_LOCATION && PermissionUtils.isAllowedByUser(grantResults)){
            getCurrentLocation();
        }
    }
}
