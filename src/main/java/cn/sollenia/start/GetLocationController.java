/*
 * load runs findCity on the io scheduler and hands the outcome to the main thread. city is set
 * only when a locality was found. finishRunnable runs in every case: a value, an error, or no
 * value. stop disposes the work, so finishRunnable no longer runs after that.
 */
package cn.sollenia.start;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Finds the city of the device's last known location; no city without the coarse-location
 * permission or a location.
 */
public class GetLocationController {

    private Disposable disposable;
    private FragmentActivity activity;

    /**
     * Null until a locality is found, and it stays null after any failure.
     */
    public String city;

    public GetLocationController(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * finishRunnable runs on the main thread once the city is known or found missing.
     */
    public void load(Runnable finishRunnable) {
        // A null from findCity makes the Maybe complete empty. That is why the completion callback
        // also runs finishRunnable.
        disposable = Maybe.fromCallable(this::findCity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(city -> {
                    this.city = city;
                    finishRunnable.run();
                }, e -> finishRunnable.run(), finishRunnable::run);
    }

    private String findCity() throws Exception {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried. The first one with a last known location decides the
        // result, even when geocoding that location yields no locality.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // Asks for at most one address; getLocality itself may return null.
                return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
            }
        }
        return null;
    }

    public void stop() {
        // Null only before load has been called.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
