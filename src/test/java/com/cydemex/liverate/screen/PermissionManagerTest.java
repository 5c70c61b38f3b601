/*
 * Checks how PermissionManager.handleResult sorts a permission result into the four lists it
 * passes to the callback: granted, denied, denied forever and all asked. askBoth makes ask()
 * register a callback that appends those four lists to results in that order, so results.get(1) is
 * the denied list and results.get(2) the denied-forever list. handleResult is static and is only
 * called after ask(), so it uses the callback kept from that call.
 */
package com.cydemex.liverate.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * Filled by the callback, four lists per call; it stays empty when the callback is not run.
     */
    private final List<List<PermissionEnum>> results = new ArrayList<>();

    private void askBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.with(activity)
                .permissions(new ArrayList<>(Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_PHONE_STATE)))
                .callback((granted, denied, deniedForever, asked) -> results.addAll(Arrays.asList(granted, denied, deniedForever, asked)))
                .ask();
    }

    @Test
    public void handleResultSortsAnswersIntoFourLists() {
        askBoth();
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A request code other than KEY_PERMISSION is ignored and the callback does not run.
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION + 1, both, answers);
        assertTrue("another request code is not ours", results.isEmpty());

        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, both, answers);
        // Without a rationale, READ_PHONE_STATE counts as both denied and denied forever. The
        // asked list keeps both permissions in the order requested.
        assertEquals(Arrays.asList(
                Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(PermissionEnum.READ_PHONE_STATE),
                Arrays.asList(PermissionEnum.READ_PHONE_STATE),
                Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_PHONE_STATE)), results);
    }

    @Test
    public void aDenialWithRationaleIsNotForever() {
        askBoth();
        // With a rationale due for READ_PHONE_STATE, a denial lands in the denied list only.
        shadowOf(Robolectric.buildActivity(Activity.class).get().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(PermissionEnum.READ_PHONE_STATE), results.get(1));
        assertTrue(results.get(2).isEmpty());
    }
}
