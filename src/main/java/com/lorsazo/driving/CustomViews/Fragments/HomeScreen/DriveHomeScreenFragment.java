/*
 * Loads the driver types from the server and turns them into a grid of tappable tiles, led by a
 * fixed express delivery tile. init finds the grid and the error view and starts the request. A
 * success builds the tiles, and a failure shows the error view instead. Tapping a type tile writes
 * its name and id into the drive order kept in preferences and opens the location picker. The
 * pending request is kept in a field so onDestroyView can cancel it.
 */
package com.lorsazo.driving.CustomViews.Fragments.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorsazo.driving.Activities.ExpressInputActivity;
import com.lorsazo.driving.CustomViews.Commons.ErrorDialog;
import com.lorsazo.driving.CustomViews.LayoutCategoryFood;
import com.lorsazo.driving.Models.DriveOrderModel;
import com.lorsazo.driving.Models.DriverTypeModel;
import com.lorsazo.driving.PickLocationActivity;
import com.lorsazo.driving.R;
import com.lorsazo.driving.Utils.Commons.DriveOrderUtils;
import com.lorsazo.driving.Utils.Commons.PreferenceUtils;
import com.lorsazo.driving.Utils.Networking.RetrofitInstance;
import com.lorsazo.driving.Utils.Networking.RetrofitInterfaces.DriverTypeApiCalls;
import com.lorsazo.driving.Utils.Networking.RetrofitResponseHandler;

import java.util.List;

import retrofit2.Call;

public class DriveHomeScreenFragment extends Fragment {

    private View rootView;
    private GridLayout glDrive;
    private ErrorDialog edDrive;
    private Call<List<DriverTypeModel>> driveCategoryCall;
    private Context context;

    /**
     * Stores the host context used for the API token lookup, for building the tile views and for
     * intents; it is set before onCreateView calls init.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_drive_home_screen, container, false);
        init();
        return rootView;
    }

    private void init() {
        glDrive = rootView.findViewById(R.id.glDriveHomeScreen);
        edDrive = rootView.findViewById(R.id.edDriveHomeScreen);

        getCategory();
    }

    /**
     * The stored API token is sent with the request, and the answer arrives on one of the two
     * handler methods below.
     */
    private void getCategory() {
        // The call is kept in a field so onDestroyView can cancel it.
        driveCategoryCall = RetrofitInstance.getNetworkInstance().create(DriverTypeApiCalls.class).getAll(PreferenceUtils.getApiToken(context));
        driveCategoryCall.enqueue(new RetrofitResponseHandler<List<DriverTypeModel>>(context) {
            @Override
            public void onCallSuccess(List<DriverTypeModel> response) {
                populateGridLayout(response);
            }

            @Override
            public void onFailed(Throwable error) {
                // The error view is switched to its message state before it is made visible, so it
                // never appears in another state.
                edDrive.toErrorMessage();
                edDrive.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds to the grid without clearing it; it runs once for each created view, so a fresh grid
     * gets one set of tiles. Example: two types with ids 1 and 2 give three tiles: express first,
     * then type 1 with its own icon, then type 2 with the shared icon.
     */
    private void populateGridLayout(List<DriverTypeModel> driverTypes) {
        LayoutCategoryFood expressCategory = new LayoutCategoryFood(context);
        expressCategory.setCategory("Express Delivery");
        expressCategory.setImage("https://iconsplace.com/wp-content/uploads/_icons/0000ff/256/png/truck-icon-256.png");
        expressCategory.setOnClickListener(view -> startActivity(new Intent(context, ExpressInputActivity.class)));
        glDrive.addView(expressCategory.getWithParams());

        for (DriverTypeModel driverType : driverTypes) {
            LayoutCategoryFood categoryView = new LayoutCategoryFood(context);
            categoryView.setCategory(driverType.getType());

            // Id 1 gets its own icon, and every other id shares a single second icon.
            if (driverType.getId() == 1) {
                categoryView.setImage("https://iconsplace.com/wp-content/uploads/_icons/0000ff/256/png/motorcycle-icon-2-256.png");
            } else {
                categoryView.setImage("https://iconsplace.com/wp-content/uploads/_icons/0000ff/256/png/taxi-icon-2-256.png");
            }
            categoryView.setOnClickListener(view -> {
                // The order is read when the tile is tapped and only its job type fields change,
                // so any other fields already saved in it are kept.
                DriveOrderModel orderModel = DriveOrderUtils.getOrder(context);
                orderModel.setJobType(driverType.getType());
                orderModel.setIdJobType(driverType.getId());
                DriveOrderUtils.saveOrder(context, orderModel);
                startActivity(new Intent(context, PickLocationActivity.class));
            });
            glDrive.addView(categoryView.getWithParams());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The call fills this view's grid; a new view runs init and fetches again.
        driveCategoryCall.cancel();
    }
}
