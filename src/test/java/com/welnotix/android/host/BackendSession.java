package com.welnotix.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.elvedor.android.bean.PPDynamicFile;
import com.elvedor.android.bean.PPLoveStoryCreateRequest;
import com.elvedor.android.repo.RetrofitRepo;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test set-up shared by the screen tests: points the app (its manifest Application already created
 * by Robolectric) at the backend stand-in and signs in by phone + SMS code through the app's own
 * LOGIN_SMS_CODE command, as SmsCodeLoginTest does.
 */
public final class BackendSession {
    private BackendSession() {
    }

    /** Sets up the app's context, MMKV and cache as SmsCodeLoginTest does (tests run on a plain Application). */
    public static void init() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        new com.welnotix.android.framework.base.BaseApplication(app);
        com.tencent.mmkv.MMKV.initialize(app);
        Cache.init(app);
        com.welnotix.android.framework.utils.PromptUtils.setContext(app);
        // the network check and screen sizes the room and call screens use (the app's main process
        // sets them on a device; Robolectric's process is not named as the app)
        com.welnotix.android.sdk.lib.util.EnvironmentUtils.init(app);
        com.welnotix.android.framework.utils.DisplayUtils.init(app);
        androidId(app);
        // FileProvider keeps the storage roots it first read for the whole JVM; each test's device has its own
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's ANDROID_ID: a phone always has one, and SensorsData's anonymous id (reset after a
     * sign-in on a thread of its own) reads it; the start host gives its device the same.
     */
    public static void androidId(android.content.Context context) {
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f6c2a9e1b7d5084");
    }

    /**
     * A photo as a phone takes one, written to this file: a JPEG (seed varies it) width pixels wide and 3/4 of
     * that high, whose bytes hold '%' and no UTF-8 text (64 wide: 48 high, a few KB; 1800 wide: over 1 MB).
     */
    public static byte[] photo(java.io.File file, int seed, int width) throws java.io.IOException {
        int height = width * 3 / 4;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < width * height; p++) {
            image.setRGB(p % width, p / width, p * 0x9E3779B1 + seed);
        }
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", jpeg);
        java.nio.file.Files.write(file.toPath(), jpeg.toByteArray());
        return jpeg.toByteArray();
    }

    /** Text of the latest toast the app showed (its own toasts carry a custom view). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(com.valmenix.yuanquan.R.id.textView_message);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static BackendStub start() {
        init();
        BackendStub backend = BackendStub.start();
        Cache.setProperties(backend.appProperties());
        Cache.setAccessToken("");
        Cache.setUserInfo(null);
        Cache.setLoginInfos(null); // the accounts an earlier test signed in (kept on disk, as a sign-in keeps them)
        return backend;
    }

    /** Signs in as the owner of this phone number and returns the user id. */
    public static long login(BackendStub backend, String phone) throws Exception {
        UserSystemAPI.sendNewSmsCode(true, phone, SmsCodeType.LOGIN, null).execute();
        String code = backend.store().smsCode(phone);
        String earlierToken = Cache.getAccessToken();
        CommandCenter.getInstance().send(new Command(CommandID.LOGIN_SMS_CODE, true, phone, code, null, null));
        // the profile of this login, not one a request of an earlier test brought in meanwhile, nor the earlier
        // sign-in's that a second login in the same test still finds until this one's answer is kept
        waitFor(() -> !java.util.Objects.equals(earlierToken, Cache.getAccessToken())
                && Cache.getUserInfo() != null && backend.store().userOfToken(Cache.getAccessToken()) != null
                && Cache.getUserInfo().getData().getId() == backend.store().userOfToken(Cache.getAccessToken()));
        // and until the login's follow-up requests (bind info, day login, IM token ...) have gone out: one
        // still being sent reads the token and could bring it back after a logout the test then makes
        settle(backend);
        return Cache.getUserInfo().getData().getId();
    }

    /**
     * Signs in as the owner of this phone number and opens the home screen as the app does after a sign-in, until its
     * requests have answered: its profile load keeps the user's family and role (UserUtils) for the family screens. The home
     * screen is closed again; returns the user id.
     */
    public static long loginAtHome(BackendStub backend, String phone) throws Exception {
        long me = login(backend, phone);
        org.robolectric.android.controller.ActivityController<com.welnotix.android.activity.MainActivity> home =
                org.robolectric.Robolectric.buildActivity(com.welnotix.android.activity.MainActivity.class).setup();
        settle(backend);
        home.pause().stop().destroy();
        return me;
    }

    /** Signs in as the owner of this phone number, who joins the family as the square's 加入 sends it; the user id. */
    public static long joinFamily(BackendStub backend, String phone, String familyId) throws Exception {
        long me = login(backend, phone);
        RetrofitRepo.getPpApiService().joinFamily(familyId).enqueue(null);
        waitFor(() -> familyId.equals(backend.store().familyOf(me)));
        return me;
    }

    /** A request of another user's own app (as that user's access token names them) to the stand-in; its HTTP status. */
    public static int requestAs(BackendStub backend, long user, String pathAndQuery) throws java.io.IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + pathAndQuery).openConnection();
        http.setRequestProperty("ACCESS-TOKEN", backend.store().tokenFor(user));
        return http.getResponseCode();
    }

    /** The signed-in user's love story with this lover, text and files, published as the submit screen sends it; its id. */
    public static String publishLoveStory(BackendStub backend, long lover, String text, ArrayList<PPDynamicFile> files)
            throws InterruptedException {
        PPLoveStoryCreateRequest request = new PPLoveStoryCreateRequest();
        request.setLover_user_id(lover);
        request.setText(text);
        request.setFiles(files);
        int stories = backend.store().loveStories().size();
        RetrofitRepo.getPpApiService().createLoveStory(request).enqueue(null);
        waitFor(() -> backend.store().loveStories().size() > stories);
        return (String) backend.store().loveStories().get(stories).get("id");
    }

    /** Waits (as waitFor) until the stand-in has heard no new request for a few looks of the main looper. */
    public static void settle(BackendStub backend) throws InterruptedException {
        int[] seen = {-1, 0};
        waitFor(() -> {
            int sent = backend.store().requests().size();
            seen[1] = sent == seen[0] ? seen[1] + 1 : 0;
            seen[0] = sent;
            return seen[1] >= 4;
        });
    }

    /** What the tools service hands back when the login binds it (Robolectric has no service to answer). */
    public static void toolsServiceAnswers() {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.welnotix.android.service.ToolsPreloadingervice.class),
                new com.welnotix.android.aidl.RemoteBinderPool.BinderPoolImpl(app));
    }

    /** Runs the main looper until the app's background request has answered (bounded). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The private chat's latest messages with this user, newest first, once it holds any (waits as waitFor). */
    public static List<Message> chatWith(String targetId) throws InterruptedException {
        List<Message> chat = new ArrayList<>();
        waitFor(() -> {
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            chat.clear();
                            if (messages != null) chat.addAll(messages);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode code) {
                        }
                    });
            return !chat.isEmpty();
        });
        return chat;
    }
}
