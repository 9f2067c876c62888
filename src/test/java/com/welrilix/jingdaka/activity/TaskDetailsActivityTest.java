/*
 * Drives TaskDetailsActivity under Robolectric against the stub server that TestSupport starts
 * before each test and stops after it, covering enrolment, filling the steps, submitting and the
 * refusals on the way. Each test logs in (or doesn't), opens a task by id through open, presses
 * the bottom button through submit, and then checks the latest toast and the button label. The
 * result can also be checked in the enrolment record that enrolment reads from the server's task
 * seed. The first press of the button enrols and a later press submits, so tests of submit-time
 * checks press it twice. Step views are reached through stepView, which shifts by one because row
 * 0 of the list holds the title.
 */
package com.welrilix.jingdaka.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.welrilix.jingdaka.R;
import com.welrilix.jingdaka.TestSupport;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** Task detail: enrol, fill the steps (pictures picked with Album, uploaded to Qiniu), submit. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailsActivityTest {
    /**
     * Gives each test a fresh directory for the picked picture file; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Starts the activity with the extras it reads: the task id plus a title and text. setup()
     * takes it through create, start and resume, and waitIdle runs before returning so tests begin
     * after the first load.
     */
    private TaskDetailsActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "任务").putExtra("text", "任务说明");
        TaskDetailsActivity ac = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
        TestSupport.waitIdle();
        return ac;
    }

    /** The view of step `step` (0-based: row step + 1, row 0 is the title). */
    private static View stepView(TaskDetailsActivity ac, int step, int id) {
        // Example: step 1 is at adapter row 2.
        return TestSupport.row(ac.findViewById(R.id.recyclerView), step + 1).findViewById(id);
    }

    /**
     * reward_ly is the single action button; its label and effect follow the enrolment state, as
     * button() shows.
     */
    private static void submit(TaskDetailsActivity ac) {
        ac.findViewById(R.id.reward_ly).performClick();
        TestSupport.waitIdle();
    }

    private static String button(TaskDetailsActivity ac) {
        return ((TextView) ac.findViewById(R.id.signup_tv)).getText().toString();
    }

    /**
     * Walks seed tasks → users → uid → enroll → taskId. It throws a NullPointerException if a
     * middle level is missing and returns null if the task itself is absent, so call it only after
     * the user has enrolled.
     */
    private static JsonObject enrolment(String uid, String taskId) {
        return TestSupport.server.store().seed("tasks").getAsJsonObject("users").getAsJsonObject(uid)
                .getAsJsonObject("enroll").getAsJsonObject(taskId);
    }

    /** Reads a URL of stubs' server, waiting (at most 10 s) for it to appear: Qiniu uploads on its own thread. */
    private static byte[] fetch(String url) throws Exception {
        // Deadline 10 s from now. It is checked only after a non-200 answer, so a slow last
        // attempt can run past it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // A fresh connection each round; any status other than 200 means the file is not there
            // yet.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() == 200) {
                try (InputStream in = c.getInputStream()) {
                    return in.readAllBytes();
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not uploaded: " + url);
            }
            // Lets pending work run before polling again, instead of sleeping.
            TestSupport.waitIdle();
        }
    }

    @Test
    public void enrolFillStepsAndSubmitProof() throws Exception {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("12");
        assertEquals("立即报名", button(ac));
        submit(ac);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("提交任务", button(ac));

        // Step 1 is the picture step: clicking its upload area starts the album picker, which the
        // test catches instead of running it.
        stepView(ac, 1, R.id.upload_rly).performClick();
        Intent album = shadowOf(ac).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File picture = tmp.newFile("proof.png");
        // The content is arbitrary; it is compared byte for byte with what the server serves for
        // the uploaded URL.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        AlbumFile picked = new AlbumFile();
        picked.setPath(picture.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // Hands the file to the callback the activity registered on AlbumActivity's static result
        // hook, as if the user had chosen it in the picker.
        AlbumActivity.sResult.onAction(result);
        ((EditText) stepView(ac, 2, R.id.num_et)).setText("13900001234");

        // The second press submits the step values.
        submit(ac);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("任务审核中", button(ac));
        JsonObject enrol = enrolment("10001", "12");
        assertEquals("2", enrol.get("state").getAsString());
        // Info is keyed by step id: 123 holds the typed number and 122 the picture URL.
        assertEquals("13900001234", enrol.getAsJsonObject("info").get("123").getAsString());
        String proofUrl = enrol.getAsJsonObject("info").get("122").getAsString();
        // The URL must point at the stub server's upload path, which shows the picture was
        // uploaded before the submission.
        assertTrue(proofUrl, proofUrl.startsWith("http://127.0.0.1:" + TestSupport.server.port() + "/qiniu/file/jingdaka/task/"));
        // fetch polls because the upload runs on its own thread.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(proofUrl));
    }

    @Test
    public void pickingBeforeEnrollingAsksToEnrol() {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("12");
        stepView(ac, 1, R.id.upload_rly).performClick();
        assertEquals("请先报名", ShadowToast.getTextOfLatestToast());
        // Without enrolment the picker must not start at all.
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void submitWithoutPictureIsRefused() {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("12");
        // The first press enrols; the second tries to submit with the picture step empty.
        submit(ac);
        submit(ac);
        assertEquals("上传个人中心截图  \n请先提交图片", ShadowToast.getTextOfLatestToast());
        // State stays "1" (enrolled) rather than the "2" a successful submit leaves.
        assertEquals("1", enrolment("10001", "12").get("state").getAsString());
    }

    @Test
    public void numberStepTakesDigitsOnly() {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("13");
        // Enrols in task 13, whose first step takes a number.
        submit(ac);
        ((EditText) stepView(ac, 0, R.id.num_et)).setText("abc");
        submit(ac);
        assertEquals("收藏的商品编号\n请输入纯数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileStepChecksTheNumber() {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("17");
        submit(ac);
        ((EditText) stepView(ac, 0, R.id.num_et)).setText("12345");
        submit(ac);
        assertEquals("绑定的手机号  \n输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesIosOnlyTask() {
        TestSupport.loginAs("10001");
        TaskDetailsActivity ac = open("15");
        submit(ac);
        // A server refusal leaves the button still offering enrolment.
        assertEquals("该任务不支持安卓设备", ShadowToast.getTextOfLatestToast());
        assertEquals("立即报名", button(ac));
    }

    @Test
    public void loginIsRequired() {
        // No loginAs here, so the button leads to the login screen.
        TaskDetailsActivity ac = open("12");
        submit(ac);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(WXLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boundMobileIsRequired() {
        // The assertions show that user 10003 has no bound mobile, so enrolment sends them to
        // mobile registration.
        TestSupport.loginAs("10003");
        TaskDetailsActivity ac = open("12");
        submit(ac);
        assertEquals("请先注册手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
    }
}
