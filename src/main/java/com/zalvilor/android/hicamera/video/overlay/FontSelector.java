/*
 * Picks a font file for the device's default language and returns the path that
 * FilterModelUtils.getFilePath gives for it with the application context. The locale is read on
 * every call, so a language change takes effect on the next call.
 */
package com.zalvilor.android.hicamera.video.overlay;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;

import java.util.Locale;

public class FontSelector {

  private static final String DEFAULT_FONT_FILE = "DroidSans.ttf";

  private static final String FALLBACK_FONT_FILE = "DroidSansFallback.ttf";

  private static final String ARABIC_FONT_FILE = "andlso-ar.ttf";

  private static final String ID_FONT_FILE = "Roboto-Regular-inRID.ttf";

  private static final String BR_FONT_FILE = "Roboto-Regular-ptRBR.ttf";

  private static final String THAI_FONT_FILE = "browa-th.ttf";

  private static final String CYRILLIC_FONT_FILE = "CYRILIC-ru.ttf";

  private static final String HINDI_FONT_FILE = "vrinda-hi.ttf";

  private static final String SPANISH_FONT_FILE = "Roboto-Regular-es.ttf";

  private static final String PORTUGUESE_FONT_FILE = "Roboto-Regular-pt.ttf";


  public static void reset() {

  }

  public static String selectFontForLocale() {
    // Locale.getLanguage() returns a lowercase code such as "zh", "ar" or "pt". Java may report
    // Indonesian as the legacy code "in", which the later "in" test maps to the same font as "id".
    String language = Locale.getDefault().getLanguage();
    Context context = HiApplication.getAppContext();
    // The tests are substring checks run in order, and the first match wins. For example, "zh"
    // gives the fallback font, "ar" the Arabic file and "ru" the Cyrillic file.
    if (language.contains("CN") || language.contains("zh")) {
      return FilterModelUtils.getFilePath(context, FALLBACK_FONT_FILE);
    } else {
      if (language.contains("AR") || language.contains("ar")) {
        return FilterModelUtils.getFilePath(context, ARABIC_FONT_FILE);
      } else {
        if (language.contains("EN") || language.contains("en")) {
          return FilterModelUtils.getFilePath(context, DEFAULT_FONT_FILE);
        } else {
          if (language.contains("HI") || language.contains("hi")) {
            return FilterModelUtils.getFilePath(context, HINDI_FONT_FILE);
          } else {
            if (language.contains("ID") || language.contains("id")) {
              return FilterModelUtils.getFilePath(context, ID_FONT_FILE);
            } else {
              if (language.contains("ES") || language.contains("es")) {
                return FilterModelUtils.getFilePath(context, SPANISH_FONT_FILE);
              } else {
                if (language.contains("BR") || language.contains("br")) {
                  return FilterModelUtils.getFilePath(context, BR_FONT_FILE);
                } else {
                  if (language.contains("in") || language.contains("ID")) {
                    return FilterModelUtils.getFilePath(context, ID_FONT_FILE);
                  } else {
                    if (language.contains("pt") || language.contains("PT")) {
                      return FilterModelUtils.getFilePath(context, PORTUGUESE_FONT_FILE);
                    } else {
                      if (language.contains("th") || language.contains("TH")) {
                        return FilterModelUtils.getFilePath(context, THAI_FONT_FILE);
                      } else {
                        if (language.contains("ru") || language.contains("RU")) {
                          return FilterModelUtils.getFilePath(context, CYRILLIC_FONT_FILE);
                        } else {
                          // Reached for any language not matched above, such as "fr" or an empty
                          // code, and returns the same file as the "en" branch.
                          return FilterModelUtils.getFilePath(context, DEFAULT_FONT_FILE);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }


}
