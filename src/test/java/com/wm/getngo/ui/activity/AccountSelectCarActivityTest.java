/*
 * Goes from the profile to the vehicle screen and then to the model picker. The picked model
 * returns to the vehicle screen and is saved together with the plate in one backend state; the
 * profile shows the plate afterwards.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.server.AccountEndpoints;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J21 car model, through the profile's car info: a model of the first brand is picked (confirm
 * waits for it) and saved with the plate; a malformed plate is refused.
 */
public class AccountSelectCarActivityTest extends AccountTest {

    @Test
    public void pickedModelIsSavedWithThePlate() {
        Accounts.User user = signIn("0");
        AccountInfoActivity info = open("/getngo/AccountInfoActivity", AccountInfoActivity.class);
        click(info, R.id.rl_car_info);
        VehicleInfoActivity vehicle = opened(VehicleInfoActivity.class);
        click(vehicle, R.id.rl_model);
        AccountSelectCarActivity select = opened(AccountSelectCarActivity.class);
        RecyclerView models = ((WMRefreshView) select.findViewById(R.id.rv_model)).getRecyclerView();
        // The first brand's list holds three models, which arrive asynchronously.
        until(() -> models.getAdapter().getItemCount() == 3);
        assertFalse(select.findViewById(R.id.tv_title_right).isEnabled());
        row(models, 0).performClick();
        // Confirm is enabled only once a model has been picked.
        assertTrue(select.findViewById(R.id.tv_title_right).isEnabled());
        click(select, R.id.tv_title_right);
        // Confirming hands the model back to the vehicle screen, which shows it before anything is
        // saved.
        assertEquals("汉", text(vehicle, R.id.tv_model));

        EditText plate = vehicle.findViewById(R.id.et_plate);
        plate.setText("12345");
        click(vehicle, R.id.tv_title_right);
        // A bare number without the province character and letter is refused with a toast, and the
        // screen stays open.
        until(() -> "车牌号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        plate.setText("沪A12345");
        click(vehicle, R.id.tv_title_right);
        until(vehicle::isFinishing);
        // The backend state holds both the plate and the model from the single save.
        AccountEndpoints.State car = account.state(user);
        assertEquals("沪A12345", car.carPlate);
        assertEquals("汉", car.carModel);
        // The profile screen shows the new plate once the vehicle screen has closed.
        until(() -> text(info, R.id.tv_license_plate).equals("沪A12345"));
    }
}
