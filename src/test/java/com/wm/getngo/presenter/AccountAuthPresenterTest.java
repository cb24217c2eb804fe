/*
 * Tests AccountAuthPresenter's photo OCR for a driving licence and an ID card. photo writes an
 * empty .jpg and, when fields are given, a .txt beside it with key=value lines. The assertions
 * expect exactly those values to come back from the presenter. The view stub keeps the last
 * licence and card result it was given. The main looper is idled so that results posted there
 * reach the view before the checks.
 */
package com.wm.getngo.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.wm.getngo.contract.AccountAuthContract;
import com.wm.getngo.pojo.OcrDriveCardInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Verification by photo: the licence and ID card photos are read by OCR into the form; an unreadable photo says so. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These stay null until the presenter calls the view back, which is what the unreadable-photo
     * test checks for the licence.
     */
    private OcrDriveCardInfo licence;
    private IDCardResult idCard;

    /**
     * Only the two result callbacks record anything; the dialog and step callbacks are ignored, so
     * the tests assert on results and toasts alone.
     */
    private final AccountAuthContract.View view = new AccountAuthContract.View() {
        public void showDialog() { }
        public void showDialog(String content) { }
        public void closeDialog() { }
        public void isBindICorDC(boolean isPass, int currentAuthStep) { }
        public void userOCRAuthentication() { }
        public void getFile(File file) { }
        public void setCertificatesInfo(OcrDriveCardInfo info) { licence = info; }
        public void setCardMsg(IDCardResult result) { idCard = result; }
    };

    /**
     * The .txt takes the image's base name, so "licence" yields licence.jpg and licence.txt side
     * by side in the temporary folder.
     */
    private File photo(String name, String fields) throws Exception {
        File image = folder.newFile(name + ".jpg");
        // With null fields no .txt is written, so the photo has nothing to read, which is the
        // unreadable case.
        if (fields != null) {
            try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name + ".txt"))) {
                out.write(fields.getBytes(StandardCharsets.UTF_8));
            }
        }
        return image;
    }

    @Test
    public void licenceAndIdCardFieldsReachTheForm() throws Exception {
        // The presenter is given a real activity built by Robolectric, set up through resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountAuthPresenter presenter = new AccountAuthPresenter(view, activity);

        presenter.getCertificatesInfo(photo("licence", "证号=310101199001011234\n姓名=张三\n初次领证日期=20150601\n").getPath());
        presenter.getCardMsg(photo("card", "姓名=张三\n公民身份号码=310101199001011234\n性别=男\n").getPath());
        // Both OCR requests are made before one idle, so both results must have been posted to the
        // main looper by this point.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("310101199001011234", licence.getWords_result().getId().getWords());
        assertEquals("20150601", licence.getWords_result().getDateOfReceive().getWords());
        assertEquals("张三", idCard.getName().getWords());
        assertEquals("310101199001011234", idCard.getIdNumber().getWords());
        assertEquals("男", idCard.getGender().getWords());
    }

    @Test
    public void unreadablePhotoAsksToRetryOrTypeIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountAuthPresenter presenter = new AccountAuthPresenter(view, activity);

        // A photo without fields must give no licence, only the retry toast.
        presenter.getCertificatesInfo(photo("blurred", null).getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(licence);
        assertEquals("识别失败，请重试或手动填写", ShadowToast.getTextOfLatestToast());
    }
}
