/*
 * Demo screen that wires buttons to an ad library. Each button passes a placement name such as
 * "start_app" or "play_game" (or no name, for the default slot) to AdConfig's load, show or
 * load-and-show call, and three buttons drive the Rewarded helper. onCreate binds all buttons
 * first. It then registers a test device and an AdsListener that logs load, dismiss and error
 * events by name, adds two default rewarded entries, starts App and XReceiver, begins loading the
 * "test" placement and sets a logging rewarded-video listener. Back presses go to AdConfig's
 * exit-ad call, and onDestroy hides the banner.
 */
package com.example.fbsdk_export;

import abcs.a.AdConfig;
import abcs.a.AdsListener;
import abcs.a.App;
import abcs.a.RequestListener;
import abcs.a.Rewarded;
import abcs.a.RewardedVideoListener;
import abcs.util.XReceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class MainActivity extends Activity {
    /**
     * Returns the installer package name the package manager reports for packageName, or
     * "not.installed" when the first lookup returns null.
     */
    static public String getInstalledFrom(Context appContext, String packageName) {
        return appContext.getPackageManager().getInstallerPackageName(packageName)!=null?appContext.getPackageManager().getInstallerPackageName(packageName)!=null?appContext.getPackageManager().getInstallerPackageName(packageName):"others":"not.installed";
    }

    /**
     * Attaches click handlers for the rewarded, banner and "start_app" buttons. Must run after
     * setContentView: findViewById searches the inflated layout, and a missing id yields null, so
     * setOnClickListener would throw a NullPointerException.
     */
    private void bindStartAppButtons() {
        findViewById(R.id.adAdmob).setOnClickListener(new View.OnClickListener()

                                                      {
                                                          @Override
                                                          public void onClick(View v) {
                                                              // Logs the rewarded state before requesting a
                                                              // rewarded ad for the given unit. Showing is a
                                                              // separate button (adAdmobSDK), while
                                                              // adAdmobLoadShow does both steps in one call.
                                                              System.out.println(Rewarded.getRewardedAdsInfo(MainActivity.this));
                                                              Rewarded.loadRewarded(MainActivity.this,"YOUR_ADMOB_AD_UNIT_ID");
                                                          }
                                                      }

        );

        findViewById(R.id.adAdmobSDK).setOnClickListener(new View.OnClickListener()

                                                         {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 // Shows whatever the load button above has prepared,
                                                                 // passing this activity as the host.
                                                                 Rewarded.showRewarded(MainActivity.this);
                                                             }
                                                         }

        );
        findViewById(R.id.adAdmobLoadShow).setOnClickListener(new View.OnClickListener()

                                                              {
                                                                  @Override
                                                                  public void onClick(View v) {
                                                                      Rewarded.loadAndShowRewarded(MainActivity.this,"dd");
                                                                  }
                                                              }

        );
        findViewById(R.id.bannerLoad).setOnClickListener(new View.OnClickListener()

                                                         {

                                                             @Override
                                                             public void onClick(View v) {
                                                                 // Rises on every click and the new value goes to
                                                                 // showBanner, so the first click passes 1 and the
                                                                 // second passes 2. Nothing in this class resets it.
                                                                 count++;
                                                                 new Thread() {
                                                                     @Override
                                                                     public void run() {
                                                                         AdConfig.showBanner(MainActivity.this,count);
                                                                     }
                                                                 }.

                                                                         run();

                                                             }
                                                         }

        );
        findViewById(R.id.bannerHide).setOnClickListener(new View.OnClickListener()

                                                         {

                                                             @Override
                                                             public void onClick(View v) {
                                                                 new Thread() {
                                                                     @Override
                                                                     public void run() {
                                                                         AdConfig.hideBanner(MainActivity.this);
                                                                     }
                                                                 }.

                                                                         run();

                                                             }
                                                         }

        );

        findViewById(R.id.bannerShow).setOnClickListener(new View.OnClickListener()

                                                         {

                                                             @Override
                                                             public void onClick(View v) {

                                                             }
                                                         }

        );

        findViewById(R.id.loadStartApp).setOnClickListener(new View.OnClickListener()

                                                           {

                                                               @Override
                                                               public void onClick(View v) {
                                                                   // Starts loading the "start_app" placement, then
                                                                   // logs what getMoreApp returns for this activity.
                                                                   AdConfig.loadAds("start_app", MainActivity.this);
                                                                   System.out.println("aaa: " + AdConfig.getMoreApp(MainActivity.this));
                                                               }
                                                           }

        );

        findViewById(R.id.showStartApp).setOnClickListener(new View.OnClickListener()

                                                           {

                                                               @Override
                                                               public void onClick(View v) {
                                                                   // Shows the "start_app" placement loaded by the
                                                                   // loadStartApp button.
                                                                   AdConfig.showAds("start_app", MainActivity.this);
                                                               }
                                                           }

        );
        findViewById(R.id.loadShowStartApp).setOnClickListener(new View.OnClickListener()

                                                               {

                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       // Combines loading and showing of "start_app" in one
                                                                       // call, in place of pressing the two buttons above
                                                                       // in turn.
                                                                       AdConfig.loadAndShowAds("start_app", MainActivity.this);
                                                                   }
                                                               }

        );

    }

    /**
     * Same load, show and load-and-show set as the start_app buttons. Only the key "play_game"
     * differs, so it must stay spelled the same in all three handlers.
     */
    private void bindPlayGameButtons() {
        findViewById(R.id.loadPlayGame).setOnClickListener(new View.OnClickListener()

                                                           {

                                                               @Override
                                                               public void onClick(View v) {
                                                                   // Loads the "play_game" placement for this activity.
                                                                   AdConfig.loadAds("play_game", MainActivity.this);
                                                               }
                                                           }

        );

        findViewById(R.id.showPlayGame).setOnClickListener(new View.OnClickListener()

                                                           {

                                                               @Override
                                                               public void onClick(View v) {
                                                                   AdConfig.showAds("play_game", MainActivity.this);
                                                               }
                                                           }

        );
        findViewById(R.id.loadShowPlayGame).setOnClickListener(new View.OnClickListener()

                                                               {

                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       AdConfig.loadAndShowAds("play_game", MainActivity.this);
                                                                   }
                                                               }

        );

    }

    /**
     * Binds the default-slot buttons, which use the AdConfig overloads that take no placement
     * name.
     */
    private void bindDefaultButtons() {
        findViewById(R.id.loadDefault).setOnClickListener(new View.OnClickListener()

                                                          {

                                                              @Override
                                                              public void onClick(View v) {

                                                                  // Loads the default slot; showDefault below shows it
                                                                  // afterwards.
                                                                  AdConfig.loadAds(MainActivity.this);
                                                              }
                                                          }

        );

        findViewById(R.id.showDefault).setOnClickListener(new View.OnClickListener()

                                                          {

                                                              @Override
                                                              public void onClick(View v) {

                                                                  AdConfig.showAds(MainActivity.this);

                                                              }
                                                          }

        );

        findViewById(R.id.loadShowDefault).setOnClickListener(new View.OnClickListener()

                                                              {

                                                                  @Override
                                                                  public void onClick(View v) {

                                                                  }
                                                              }

        );

    }

    /**
     * Click counter for bannerLoad, starting at 0. It is a field rather than a local because the
     * anonymous Thread reads it, and Java lets anonymous classes capture only effectively final
     * locals.
     */
    int count = 0;

    /**
     * Reads the file into a char array sized from file.length() with one read call and returns it
     * as a String. An empty file gives "". An IOException while opening or reading prints its
     * stack trace and returns null. The method still declares IOException because the close in the
     * finally block can throw.
     */
    public static String readFile(File file) throws IOException {
        FileReader reader = null;
        String result = null;
        try {
            reader = new FileReader(file);
            char[] chars = new char[(int) file.length()];
            reader.read(chars);
            result = new String(chars);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                reader.close();
        }
        return result;
    }

    /**
     * Logs whether the exit ad is loaded, then hands the back press to showExitAds.
     * super.onBackPressed() is not called, so the activity does not finish here on its own.
     */
    @Override
    public void onBackPressed() {
        System.out.println("aaaa " + AdConfig.isExitAdLoaded());
        AdConfig.showExitAds(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Buttons are bound only after setContentView, because findViewById needs the inflated
        // layout.
        bindStartAppButtons();
        bindPlayGameButtons();
        bindDefaultButtons();
        // Registers a device hash with the Facebook ads SDK, so that requests from this device are
        // treated as test requests.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // One listener for all AdConfig events. Each callback logs the placement name it receives,
        // plus the message for errors.
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onLoaded(String name) {
                System.out.println("Ads loaded!!!!!!!!!! " + name);
                if (name.equalsIgnoreCase("start_app")) {
                }
            }

            @Override
            public void onDismissed(String name) {
                System.out.println("Ads dismissed! " + name);
            }

            @Override
            public void onError(String name, String message) {
                System.out.println("Ads error " + name + "  " + message);
            }
        });

        // Two default entries with the same numeric arguments: "rewarded" backed by unity and
        // "default_rewarded" backed by admob.
        AdConfig.setDefaultAds(this, "rewarded", "unity", "YOUR_UNITY_GAME_ID", 1, 30, 49,50,51, 1);
        AdConfig.setDefaultAds(this, "default_rewarded", "admob", "YOUR_ADMOB_AD_UNIT_ID", 1, 30, 49,50,51, 1);
        // Logs getMoreApp after the default entries are registered and before App.start runs.
        System.out.println("ma: " + AdConfig.getMoreApp(this));
        // Starts App with the number 61 and logs the content delivered to onFinish.
        App.start(this, 61, new RequestListener() {
            @Override
            public void onFinish(int code, String content) {
                System.out.println("onFinish: " + content);
            }
        });
        XReceiver.start(MainActivity.this);
        // Begins loading the "test" placement during onCreate, before any button is pressed. The
        // AdsListener set above is already registered when this load starts.
        AdConfig.loadAds("test", MainActivity.this);
        // Set while onCreate is still running. Click events are delivered only after onCreate
        // returns, so this listener is in place before any rewarded button can be pressed. Each
        // callback only logs.
        Rewarded.setRewardedVideoListener(new RewardedVideoListener() {


            @Override
            public void onVideoCloseWithOutRewarded() {
                System.out.println("onVideoCloseWithOutRewarded");
            }

            @Override
            public void onRewarded() {
                System.out.println("onRewarded" );
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(String errorCode) {
                System.out.println("onRewardedVideoAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                System.out.println("onRewardedVideoAdLoaded");
            }

        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the same hideBanner call as the bannerHide button, after super.onDestroy().
        AdConfig.hideBanner(MainActivity.this);
    }





    /**
     * Shows a dialog with a "Loading..." text, then loads a Facebook native ad. When the ad
     * arrives it replaces the text; on error the text becomes an exit question. Exit finishes the
     * activity, and Cancel only closes the dialog.
     */
    private void showNativeAdFB(final Activity context) {
        if (context instanceof Activity) {
            final NativeAd nativeAd = new NativeAd(context, "YOUR_FB_PLACEMENT_ID");

            // The dialog is built and the ad loaded inside runOnUiThread because views must be
            // created and shown on the main thread. The NativeAd is made outside and captured as
            // final.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
                    // Container kept final so the ad callbacks can swap its contents later. Its
                    // minimum height holds space while the ad loads.
                    final LinearLayout frameView = new LinearLayout(context);
                    frameView.setGravity(Gravity.CENTER);
                    frameView.setMinimumHeight(150);
                    final TextView button = new TextView(context);
                    button.setText("Loading...");
                    button.setGravity(Gravity.CENTER);
                    button.setTextSize(20);

                    frameView.addView(button);
                    mAlertDialog.setView(frameView);
                    mAlertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (context instanceof Activity) {
                                // Ends the hosting activity, the same activity passed in as
                                // context.
                                context.finish();
                            }
                        }
                    });
                    mAlertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    mAlertDialog.setView(frameView);
                    // Back and outside touches cannot dismiss the dialog, so it closes only
                    // through Exit or Cancel.
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.create();
                    mAlertDialog.show();
                    // The listener is attached before loadAd at the end of this block, so load and
                    // error callbacks reach it. Both callbacks change views created above.
                    nativeAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            System.out.println("loi cmnr");
                            // On failure the placeholder text becomes the exit question, leaving
                            // the Exit and Cancel buttons as the choice.
                            button.setText("Do you want to exit?");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            System.out.println("load ok");
                            // Renders the loaded ad with the fixed HEIGHT_400 template. The
                            // placeholder text is removed, so the container then holds only the ad
                            // view.
                            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_400);
                            frameView.removeAllViews();
                            frameView.addView(adView);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    nativeAd.loadAd();
                }
            });

        }
    }

    public void test(Context context) {
    }
}
