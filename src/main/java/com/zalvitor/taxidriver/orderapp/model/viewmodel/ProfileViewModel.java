/*
 * Chooses the profile once, when the ViewModel is built, from the settings App has loaded. Without
 * B2B profiles the name is null, the colour falls back to grey and the user counts as private.
 */
package com.zalvitor.taxidriver.orderapp.model.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonB2BProfile;

/**
 * The B2B profile the user orders with: the first profile of the settings.
 */
public class ProfileViewModel extends ViewModel {

    /**
     * Runs at construction, so App.onCreate must already have loaded the settings. b2bEnabled is
     * true only for a non-empty array, which makes index 0 valid.
     */
    private final GsonB2BProfile mProfile = App.b2bEnabled() ? App.getAppSettings().getB2bProfiles()[0] : null;
    private final MutableLiveData<String> mName = new MutableLiveData<>(mProfile == null ? null : mProfile.getName());

    public LiveData<String> getName() {
        return mName;
    }

    public String getProfileColorHexadecimal() {
        // Falls back to a fixed grey when there is no profile.
        return mProfile == null ? "#9E9E9E" : mProfile.getColor();
    }

    public boolean isPrivateUser() {
        // Having no profile counts as being a private user.
        return mProfile == null || mProfile.isPrivateUser();
    }
}
