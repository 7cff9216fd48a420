/*
 * Takes a master who is not yet approved from login through the profile form. Login lands on
 * CompleteInfoFragment with an empty uid and a disabled next button. Rows 0, 1 and 3 of the form's
 * list each open a picker activity, and returnResult hands each result back to the form. The
 * region comes from a column dialog fed by the loaded region tree, the categories from a detail
 * list plus a confirm dialog, and the address from a map search near a faked GPS fix. Only when
 * all three are filled does next enable; it then opens UpHeadActivity, and the stub server's user
 * record and UserRepo's uid are checked.
 */
package com.ixnovik.homehelperm.business.fragment;

import static com.ixnovik.homehelperm.AppTestSupport.SEEDED_PASSWORD;
import static com.ixnovik.homehelperm.AppTestSupport.click;
import static com.ixnovik.homehelperm.AppTestSupport.clickRow;
import static com.ixnovik.homehelperm.AppTestSupport.follow;
import static com.ixnovik.homehelperm.AppTestSupport.launch;
import static com.ixnovik.homehelperm.AppTestSupport.returnResult;
import static com.ixnovik.homehelperm.AppTestSupport.row;
import static com.ixnovik.homehelperm.AppTestSupport.type;
import static com.ixnovik.homehelperm.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelperm.AppTestSupport;
import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.activity.LoginActivity;
import com.ixnovik.homehelperm.business.activity.SelectAddressActivity;
import com.ixnovik.homehelperm.business.activity.UpHeadActivity;
import com.ixnovik.homehelperm.business.repository.UserRepo;
import com.ixnovik.homehelperm.business.singleton.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** J08: a master not yet approved logs in and completes the profile. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoFragmentTest extends AppTestSupport.WithBackend {
    /**
     * This seeded account is not yet approved, so its login routes to the profile form and not to
     * main. It is also the key for reading the server record at the end.
     */
    private static final String NEW_MASTER = "13800138001";

    private static RecyclerView listOf(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * The adapter may still be null until the async load attaches it, so the null check comes
     * first; the wait ends only once at least one row exists.
     */
    private static void waitForRows(final RecyclerView list) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    /** J03, J08: login opens the profile form; region, categories and map address complete it. */
    @Test
    public void completedProfileOpensAvatarUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constants.PERMISSIONS);
        // The location carries the current time and is registered as the GPS provider's last known
        // location, which gives the map screen a position to search near.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9219);
        here.setLongitude(116.4436);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity login = launch(new Intent(app, LoginActivity.class));
        type(login, R.id.et_phone, NEW_MASTER);
        type(login, R.id.et_scode, SEEDED_PASSWORD);
        click(login, R.id.tv_next);
        FragmentActivity complete = follow(login);
        assertTrue(complete.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CompleteInfoFragment);
        // The uid stays empty until the profile is submitted; the last line expects it to become
        // M0002.
        assertEquals("", UserRepo.getInstance().getUid());
        // Next stays disabled while the required rows are empty.
        assertFalse(complete.findViewById(R.id.tv_next).isEnabled());

        // row 0: the service region, from the region tree of Config/GetRegion
        clickRow(listOf(complete, R.id.rv), 0);
        FragmentActivity region = follow(complete);
        assertTrue(region instanceof SelectAddressActivity);
        final SelectAddressFragment regionPick = (SelectAddressFragment) region.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // The picker is opened only after the fragment's regions field is loaded; clicking earlier
        // would open it with nothing to list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return regionPick.regions != null;
            }
        });
        click(region, R.id.tv_select);
        DialogFragment dialog = (DialogFragment) region.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView columns = dialog.getView().findViewById(R.id.rv);
        // The same RecyclerView shows one level at a time, so clicking row 0 three times picks the
        // first entry at each of three levels. That produces the combined label asserted next and
        // the county code 110105 checked at the end.
        clickRow(columns, 0);
        clickRow(columns, 0);
        clickRow(columns, 0);
        assertEquals("北京市北京市朝阳区", ((TextView) region.findViewById(R.id.tv_select)).getText().toString());
        click(region, R.id.tv_next);
        // returnResult passes the region screen's result back to the form before the next row is
        // opened.
        returnResult(region, complete);

        // row 1: the service categories of Config/GetCategory
        clickRow(listOf(complete, R.id.rv), 1);
        FragmentActivity categories = follow(complete);
        RecyclerView detail = listOf(categories, R.id.rv1);
        waitForRows(detail);
        // The right-hand view of the first detail row selects that category; the server later
        // stores it as CAT1.
        row(detail, 0).findViewById(R.id.tv_right).performClick();
        click(categories, R.id.tv_next);
        // Next on the category screen raises a confirmation dialog, whose OK has to be pressed
        // before the result can be returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        returnResult(categories, complete);

        // row 3: the address, picked on the map near the current location
        clickRow(listOf(complete, R.id.rv), 3);
        FragmentActivity address = follow(complete);
        click(address, R.id.tv_select);
        FragmentActivity map = follow(address);
        EditText search = map.findViewById(R.id.et_search);
        search.setText("阳光");
        // Sending the search IME action starts the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test treats child 1 of the map's first child as the first result, so it waits until
        // more than one child exists.
        final ViewGroup places = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getChildCount() > 1;
            }
        });
        View place = places.getChildAt(1);
        place.performClick();
        place.performClick();
        returnResult(map, address);
        // The chosen place is confirmed on the address screen before the result goes back to the
        // form.
        click(address, R.id.tv_next);
        returnResult(address, complete);

        // Only now, with region, categories and address set, does the form allow submitting.
        assertTrue(complete.findViewById(R.id.tv_next).isEnabled());
        click(complete, R.id.tv_next);
        assertTrue(follow(complete) instanceof UpHeadActivity);
        // The stub server's record shows what the submit sent: the operat flag, the picked place's
        // name, the county code and the category code.
        JSONObject user = server.user(NEW_MASTER);
        assertTrue(user.getBoolean("operat"));
        assertEquals("阳光花园", user.getString("address"));
        assertEquals("110105", user.getJSONArray("regions").getJSONObject(0).getString("county"));
        assertEquals("CAT1", user.getJSONArray("categories").getJSONObject(0).getString("operat"));
        assertEquals("M0002", UserRepo.getInstance().getUid());
    }
}
