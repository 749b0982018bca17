/*
 * Displays one shop received as JSON under the intent extra shop_data: name, description, address
 * and picture in a detail panel, plus a map marker at its location. onCreate parses the extra
 * first, then init binds the views, fills them and requests the map asynchronously. onMapReady
 * stores the map, places the marker and zooms once the map exists. Tapping the picture opens
 * ImageViewerActivity with the shop name and picture URL.
 */
package com.lorsazo.driving;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.lorsazo.driving.Models.ShopModel;
import com.lorsazo.driving.Utils.Networking.ImageLoadingUtils;

public class ShopDetailActivity extends FragmentActivity implements OnMapReadyCallback {
    private ShopModel shop;
    private GoogleMap maps;
    private ImageView ivShop;
    private TextView tvShopName, tvShopDetail, tvShopAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        getBundle();
        init();
    }

    private void getBundle(){
        // Callers must supply shop_data: without extras shop stays null, and setShop, the image
        // tap and setShopLocation all read it.
        Bundle b = getIntent().getExtras();
        if (b != null){
            String shopString = b.getString("shop_data");
            Gson gson = new Gson();
            shop = gson.fromJson(shopString, ShopModel.class);
        }
    }
    private void setShop(){
        tvShopName.setText(shop.getName());
        tvShopDetail.setText(shop.getDetail());
        tvShopAddress.setText(shop.getAddress());

        ImageLoadingUtils.showShopImage(this, shop.getPicture(), ivShop);
    }

    private void init(){
        // The views are looked up inside the vDetailShopDetail container rather than across the
        // whole window.
        View layoutContainer = findViewById(R.id.vDetailShopDetail);
        ivShop = layoutContainer.findViewById(R.id.ivShopDetail);
        ImageView ivInfo = layoutContainer.findViewById(R.id.ivInfoShopDetail);
        ImageView ivClose = layoutContainer.findViewById(R.id.ivCloseShopDetail);
        tvShopAddress = layoutContainer.findViewById(R.id.tvAddressShopDetail);
        tvShopDetail = layoutContainer.findViewById(R.id.tvDescShopDetail);
        tvShopName = layoutContainer.findViewById(R.id.tvNameShopDetail);

        // The info icon is hidden here; only the close and picture taps are wired.
        ivInfo.setVisibility(View.GONE);

        ivClose.setOnClickListener(view1 -> onBackPressed());
        ivShop.setOnClickListener(view -> {

            Intent intent = new Intent(ShopDetailActivity.this, ImageViewerActivity.class);
            intent.putExtra("title", shop.getName());
            intent.putExtra("imageUrl", shop.getPicture());
            startActivity(intent);
        });
        // Text and image are filled before the map is requested, so they show without waiting for
        // the map.
        setShop();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frMapShopDetail);
        // Without the map fragment, onMapReady never runs and no marker is placed.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        maps = googleMap;
        setShopLocation();
    }

    /**
     * Runs only after onMapReady has set maps. Zoom 15 on the Google Maps scale frames the marker
     * at about street level.
     */
    private void setShopLocation(){
        maps.addMarker(new MarkerOptions()
                .position(shop.getLatLng()));
        maps.animateCamera(CameraUpdateFactory.newLatLngZoom(shop.getLatLng(), 15));
    }
}
