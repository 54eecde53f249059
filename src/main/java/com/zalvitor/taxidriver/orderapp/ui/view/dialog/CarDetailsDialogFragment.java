/*
 * Collects a car's model, color and license plate in a non-cancelable dialog and passes them to a
 * CarDetailCallback. Each field is checked on every edit, and all three are checked again when OK
 * is pressed. The dialog is built with no OK handler, and onResume swaps in its own click listener
 * on the created button. A plain positive-button handler would close the dialog even when
 * validation fails. When the callback is null, for example after the system recreates the
 * fragment, the dialog closes at once.
 */
package com.zalvitor.taxidriver.orderapp.ui.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.zalvitor.taxidriver.orderapp.ResourceIds;
import com.zalvitor.taxidriver.orderapp.interfaces.CarDetailCallback;

public class CarDetailsDialogFragment extends DialogFragment {

    /**
     * These input fields are bound in onCreateDialog and read by onResume and validateField.
     */
    private AppCompatEditText carModelInput;
    private AppCompatEditText carColorInput;
    private AppCompatEditText licensePlateInput;

    /**
     * The callback may be null, and onResume checks for that before any button is wired.
     */
    private final CarDetailCallback carDetailCallback;

    /**
     * Used when the system re-creates the dialog; the callback does not survive that, so the
     * dialog closes and the user orders again.
     */
    public CarDetailsDialogFragment() {
        this(null);
    }

    /**
     * Hands the callback to the fragment directly rather than through arguments, so it is not
     * restored when the fragment is re-created.
     */
    public CarDetailsDialogFragment(CarDetailCallback carDetailCallback) {
        this.carDetailCallback = carDetailCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(ResourceIds.layout.dialog_car_details, null);

        licensePlateInput = dialogLayout.findViewById(ResourceIds.id.etLicensePlate);
        carColorInput = dialogLayout.findViewById(ResourceIds.id.etCarColor);
        carModelInput = dialogLayout.findViewById(ResourceIds.id.etCarModel);

        // Validating on each change shows the error as soon as a field goes blank and clears it
        // once text is typed. The same pattern applies to the other two fields.
        licensePlateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                validateField(licensePlateInput);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        carColorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                validateField(carColorInput);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        carModelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                validateField(carModelInput);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This is the framework android.app.AlertDialog, and the cast in onResume depends on that
        // type.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(ResourceIds.string.title_car_details)
                .setView(dialogLayout)
                .setPositiveButton(getString(ResourceIds.string.button_ok), null)
                .setNegativeButton(ResourceIds.string.btn_cancel, null);

        AlertDialog dialog = builder.create();

        // Set cancelable to false and outside touches disabled
        dialog.setCanceledOnTouchOutside(false);
        // Set on the fragment so back presses cannot dismiss it. Together with the line above, the
        // dialog closes only through its buttons.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The no-argument constructor leaves the callback null, so the dialog is closed instead of
        // offering an OK that would have nowhere to send its data.
        if (carDetailCallback == null) {
            dismiss();
            return;
        }

        final AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            // The button exists here because the DialogFragment shows its dialog in onStart,
            // before onResume.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> {

                // The sum adds up all three checks without stopping early, so every empty field
                // gets its error marked. For example, a filled model, an empty color and a plate
                // of only spaces give errorCount 2, and the dialog stays open.
                int errorCount = validateField(carModelInput);
                errorCount += validateField(carColorInput);
                errorCount += validateField(licensePlateInput);

                if (errorCount == 0) {

                    // Get values from the inputs or set them to empty strings
                    String carModel = carModelInput.getText() == null ? "" : carModelInput.getText().toString();
                    // The text is passed untrimmed, so " AB-123 " reaches the callback with its
                    // spaces intact, even though the check ignores those spaces.
                    String carColor = carColorInput.getText() == null ? "" : carColorInput.getText().toString();
                    String licensePlate = licensePlateInput.getText() == null ? "" : licensePlateInput.getText().toString();

                    // Pass the data to the callback function

                    carDetailCallback.apply(carModel, carColor, licensePlate);

                    // Dismiss the dialog
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns 1 when the field is null, empty or only whitespace and sets an error on it.
     * Otherwise it clears the error and returns 0, so callers can add up the results.
     */
    public int validateField(AppCompatEditText field) {

        int errorCount = 0;
        if (field.getText() == null || field.getText().toString().trim().isEmpty()) {
            field.setError(getString(ResourceIds.string.error_input_must_be_filled));
            errorCount++;

        } else {
            field.setError(null);
        }

        return errorCount;
    }
}
