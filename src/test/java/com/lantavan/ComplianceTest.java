/*
 * Exercises the privacy and anti-addiction dialogs shown by LantaVanSDK: consent arrives only
 * after the positive button unless the dialog is switched off, and the real-name form rejects
 * empty, underage and badly checked ID numbers until an adult one is given, after which the
 * success is remembered. LantaVanResolver flags and the switchStatus preference decide whether the
 * form is shown at all.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lantavan.sdk.LantaVanResolver;
import com.lantavan.sdk.LantaVanSDK;
import com.lantavan.sdk.addiction.AntiAddictionController;
import com.lantavan.sdk.addiction.listener.OnAddictionListener;
import com.lantavan.sdk.privacy.listener.PrivacyListener;
import com.lantavan.sdk.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ComplianceTest extends AppTestBase {

    /** An ID number with a valid check code for someone born the given number of years ago. */
    private static String idNumber(int yearsAgo) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        // One day further back makes idNumber(18) someone whose eighteenth birthday was yesterday,
        // just past eighteen.
        birth.add(Calendar.DAY_OF_MONTH, -1);
        // Six fixed digits, the eight-digit birth date and three more digits give the 17 digits
        // that carry weights.
        String id = "110105" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The weighted sum modulo 11 indexes the check characters, e.g. a remainder of 2 picks
        // 'X'.
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Fills the real-name dialog and submits it; returns the toast shown, if any. */
    private static String submit(Dialog dialog, String name, String idNumber) {
        // The form is the first child of the dialog's custom frame, with the name field, ID field
        // and submit button as children 0, 1 and 2.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(idNumber);
        // Clearing earlier toasts makes the returned text belong to this submit.
        ShadowToast.reset();
        form.getChildAt(2).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void privacyDialogAsksForConsentAndCloses() {
        LantaVanSDK.showPrivacy(game, recorder(PrivacyListener.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(called("PrivacyListener.onConsent"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(called("PrivacyListener.onConsent"));
        assertEquals(1, umengEvents("privacy_call"));
        assertEquals(1, umengEvents("privacy_consent"));

        // A second dialog left open is dismissed by onDestroy.
        LantaVanSDK.showPrivacy(game, recorder(PrivacyListener.class));
        LantaVanSDK.onDestroy(game);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyConsentComesAtOnceWhenTheDialogIsOff() {
        // With the dialog off, consent is reported synchronously and still counted as
        // privacy_consent.
        LantaVanResolver.getInstance().setShowPrivacy(false);
        LantaVanSDK.showPrivacy(game, recorder(PrivacyListener.class));
        assertEquals("[PrivacyListener.onConsent]", calls.toString());
        assertEquals(1, umengEvents("privacy_consent"));
    }

    @Test
    public void realNameCheckKeepsTheDialogUntilAnAdultIdIsGiven() {
        SharePreferenceUtils.setParam(game, "switchStatus", "1");
        LantaVanSDK.showAddiction(game, recorder(OnAddictionListener.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入姓名和身份证号", submit(dialog, "", idNumber(30)));
        assertEquals("未成年人无法进入游戏", submit(dialog, "张三", idNumber(12)));
        String adult = idNumber(18);
        // Changing the last character to '0', or to '1' when it already is '0', always breaks the
        // check code while the birth date stays adult.
        assertEquals("身份证号无效", submit(dialog, "张三", adult.substring(0, 17) + (adult.charAt(17) == '0' ? '1' : '0')));
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());
        submit(dialog, "张三", adult);
        assertFalse(dialog.isShowing());
        assertEquals("[OnAddictionListener.onSuccess]", calls.toString());
        assertTrue(AntiAddictionController.getRealNameStatus(game));

        // Once verified, a second call succeeds at once without a new dialog, though
        // anti_addiction_call is counted again.
        LantaVanSDK.showAddiction(game, recorder(OnAddictionListener.class));
        assertEquals(2, calls.size());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, umengEvents("anti_addiction_call"));
    }

    @Test
    public void theSwitchOrItsFallbackDecidesWhetherToAsk() {
        // With default settings the form is shown and no callback arrives until it is submitted.
        LantaVanSDK.showAddiction(game, recorder(OnAddictionListener.class));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());

        // Either the reveal flag off or switchStatus "0" skips the form and reports success
        // straight away; no new dialog appears.
        LantaVanResolver.getInstance().setRevealStatus(false);
        LantaVanSDK.showAddiction(game, recorder(OnAddictionListener.class));
        SharePreferenceUtils.setParam(game, "switchStatus", "0");
        LantaVanResolver.getInstance().setRevealStatus(true);
        LantaVanSDK.showAddiction(game, recorder(OnAddictionListener.class));
        assertEquals("[OnAddictionListener.onSuccess, OnAddictionListener.onSuccess]", calls.toString());
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }
}
