/*
 * The shortest app-side caller, run under Robolectric as the library's Android host, against the
 * gateway's stand-in in stubs/. Run with: mvn -q test -Dtest=EchossExample -Dregion=DEV ... (see README).
 */
package example;

import android.app.Application;
import android.os.Looper;

import com.norletro.echossserviceprovider.EchossServiceProvider;

import gateway.GatewayStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EchossExample {
    private String answer;

    @Test
    public void run() throws Exception {
        GatewayStandIn gateway = GatewayStandIn.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gateway.port()));
        try {
            EchossServiceProvider esp = new EchossServiceProvider();
            int region = codeOf(esp.REGION_CODE_TYPE, System.getProperty("region"));
            if (System.getProperty("language") != null) esp.setLanguage(codeOf(esp.LANGUAGE_CODE_TYPE, System.getProperty("language")));
            if (System.getProperty("backgroundColor") != null) esp.setBackgroundColor(System.getProperty("backgroundColor"));
            if (System.getProperty("backgroundOpacity") != null) esp.setBackgroundOpacity(System.getProperty("backgroundOpacity"));
            if (System.getProperty("description") != null) esp.setDescription(System.getProperty("description"));
            if (System.getProperty("loadingYn") != null) esp.setLoadingYn(System.getProperty("loadingYn"));
            if (System.getProperty("iconYn") != null) esp.setIconYn(System.getProperty("iconYn"));

            Application app = RuntimeEnvironment.getApplication();
            esp.getEchossServiceURL(app, region, System.getProperty("pageId"), System.getProperty("userId"),
                    System.getProperty("returnUrl"), System.getProperty("merchantUid"), System.getProperty("authKey"),
                    null, new EchossServiceProvider.OnDataListener() {
                        @Override
                        public void onSuccess(String url) {
                            answer = "onSuccess " + url;
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            answer = "onError " + errCode + " " + errMsg;
                        }
                    });
            long deadline = System.currentTimeMillis() + 30000;
            while (answer == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println(answer == null ? "no answer" : answer);
        } finally {
            gateway.stop();
        }
    }

    // a code type's field by its name, e.g. "DEV" or "KOREAN"; an unknown name gives 0
    private static int codeOf(Object codeType, String name) {
        try {
            return codeType.getClass().getField(name).getInt(codeType);
        } catch (Exception e) {
            return 0;
        }
    }
}
