/*
 * Shows a bottom sharing panel for one media file and sends the file to a chosen app through an
 * ACTION_SEND intent. The constructor inflates the layout, wires every target row to onClick and
 * derives shareUri from filePath; setFilePath recomputes that URI later. onClick maps the tapped
 * row to a target package and hands it to shareToApp, which checks that the app is installed
 * before calling share. onClick then records a tracking event whose name depends on previewMode,
 * collageMode and the file extension, and previewMode also picks the MIME type in share.
 */
package com.zalvilor.android.hicamera.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.ChannelUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Appended to the app's package name to form the FileProvider authority; a provider with that
	 * exact authority has to be declared in the manifest, or getUriForFile throws.
	 */
	protected static final String FILE_PROVIDER_SUFFIX = ".fileProvider";
	private Context context;
	private View rootView;
	private LinearLayout insLayout, facebookLayout, twitterLayout,
			tumblrLayout, whatsappLayout, moreLayout;
	private ImageView tumblrImage;
	private TextView tumblrText;
	private String filePath;
	private Uri shareUri = null;
	private boolean previewMode = false;
	/**
	 * Read in onClick only when previewMode is false, to report the share under the collage event.
	 */
	public boolean collageMode = false;
	public String shareTypeKey = "st_video_share_type";
	public SharePopupWindow(Context context, String filePath) {
		super(context);
		this.context = context;
		this.filePath=filePath;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.share_dialog, null);
		initViews();
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.take_photo_anim);
		// Semi-transparent dark backdrop; a non-null background also lets the back key dismiss
		// this focusable popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// dismiss when the user taps above the share panel
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release whose y is less than the panel's top value dismisses, e.g. y=40
				// against a top of 300; releases at or below that edge leave the popup open.
				int height = rootView.findViewById(R.id.ll_share_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes touches that reach rootView itself; the target rows
				// still receive their own clicks first.
				return true;
			}
		});
	}

	private void initViews() {
		insLayout = (LinearLayout) rootView.findViewById(R.id.ll_ins);
		facebookLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_facebook);
		twitterLayout = (LinearLayout) rootView.findViewById(R.id.ll_twittier);
		tumblrLayout = (LinearLayout) rootView.findViewById(R.id.ll_tumblr);
		whatsappLayout = (LinearLayout) rootView.findViewById(R.id.ll_whatsapp);
		moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
		tumblrImage=(ImageView)rootView.findViewById(R.id.iv_tumblr);
		tumblrText=(TextView)rootView.findViewById(R.id.tv_tumblr);
		// On the CN channel from API 24 up, the fourth slot becomes a generic share entry and the
		// separate more entry is hidden. INVISIBLE keeps its space so the row does not shift, and
		// onClick repeats the same check for that slot.
		if (ChannelUtils.isCn()&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			tumblrImage.setImageResource(R.drawable.icon_share_share);
			tumblrText.setText(ResourceUtils.getString(R.string.share_more));
			moreLayout.setVisibility(View.INVISIBLE);
		}
		insLayout.setOnClickListener(this);
		facebookLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		tumblrLayout.setOnClickListener(this);
		whatsappLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		initShareUri();
	}

	/**
	 * Leaves shareUri unchanged when filePath is empty or the provider lookup throws, so a URI
	 * from an earlier path (or null on the first call) remains.
	 */
	private void initShareUri() {
		// get share file uri
		if (!TextUtils.isEmpty(filePath)) {

			File file = new File(filePath);
			if (file != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						shareUri = FileProvider.getUriForFile(context,
								context.getPackageName()+FILE_PROVIDER_SUFFIX,
								file);
					} catch (Exception e) {
						if (NLog.isDebug()) {
							NLog.printStackTrace(e);
						}

					}
				} else {
					shareUri =  Uri.fromFile(file);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Stays empty for an unknown view id, and that empty name is still tracked in the collage
		// and edit branches.
		String shareName = "";
		switch (v.getId()) {
		case R.id.ll_ins:
			shareName = "com.instagram.android";
			shareToApp("com.instagram.android");
			break;
		case R.id.ll_facebook:
			shareName = "com.facebook.katana";
			shareToApp("com.facebook.katana");
			break;
		case R.id.ll_twittier:
			shareName = ResourceUtils
					.getString(R.string.packageName_twittier);
			shareToApp(shareName);
			break;
		case R.id.ll_tumblr:
			// Mirrors the swap in initViews: on the CN channel at API 24+ this slot opens an
			// unrestricted share and returns early, so no tracking event is recorded for it.
			if (ChannelUtils.isCn()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					share(context, null, "",
							"", shareUri);
					return;
				} else {
					shareName = ResourceUtils
							.getString(R.string.packageName_tumblr);
				}
			} else {
				shareName = ResourceUtils
						.getString(R.string.packageName_tumblr);
			}

			shareToApp(shareName);
			break;
		case R.id.ll_whatsapp:
			shareName = "com.whatsapp";
			shareToApp("com.whatsapp");
			break;
		case R.id.ll_more:
			share(context, null, "", "",
					shareUri);
			shareName = "more";
			break;
		default:
			break;
		}
		Map<String, String> map = new HashMap<String, String>();
		// In preview mode an event is sent only for .mp4 or .gif paths; any other extension
		// records nothing.
		if (previewMode) {
			if (!TextUtils.isEmpty(filePath)&&filePath.endsWith(".mp4")) {
				map.put("st_preview_share_name", shareName);
				EventTracker.getInstance().onEvent(context, "st_video_share_type", map);
			}
			if (!TextUtils.isEmpty(filePath)&&filePath.endsWith(".gif")) {
				map.put("st_gif_preview_share_type", shareName);
				EventTracker.getInstance().onEvent(context, "st_gif_preview_share_type", map);
			}
		}else if (collageMode) {
			map.put("st_preview_share_name", shareName);
			EventTracker.getInstance().onEvent(context, "st_collage_share", map);
		} else{
			map.put("st_preview_share_name", shareName);
			EventTracker.getInstance().onEvent(context, "st_edit_share_type", map);
		}


	}

	/**
	 * Package names read from resources may be empty; an empty or uninstalled target gets a
	 * not-installed toast instead of a share.
	 */
	private void shareToApp(String packageName){
		if (!TextUtils.isEmpty(packageName)&&ShareUtils.isAppInstalled(context, packageName)) {
			share(context , packageName, "", "", shareUri);
		}else {
			Toast.makeText(context, ResourceUtils.getString(R.string.share_not_install), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marks whether the popup is shown on the preview page.
	 * @param previewMode true when opened from the preview page
	 */
	public void setPreviewMode(boolean previewMode) {
		this.previewMode = previewMode;
	}

	public void setFilePath(String filePath){
		this.filePath=filePath;
		initShareUri();
	}

	/**
	 * Returns true only after startActivity succeeds; a null URI, a named package that is not
	 * installed, or any exception (such as no activity handling the intent) returns false. A null
	 * packageName leaves the intent open to every app that accepts ACTION_SEND and skips
	 * EXTRA_TEXT.
	 */
	public boolean share(Context context, String packageName, String title, String content,
						 Uri shareUrl){
		boolean result = false;
	 	Intent intent;
		try {
			if (shareUrl != null&&(packageName==null||ShareUtils.isAppInstalled(context, packageName))) {
				intent = new Intent(Intent.ACTION_SEND);
				if (previewMode) {
					intent.setType("video/*");
				}else {
					intent.setType("image/*");
				}
				intent.putExtra(Intent.EXTRA_STREAM, shareUrl);
				intent.putExtra(Intent.EXTRA_TITLE, title);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (packageName != null) {
					// The caption is replaced for three known packages; any other package is sent
					// the passed content, which every caller here passes as empty.
					switch (packageName) {
						case "com.facebook.katana":
							content = "#photocam @photocam_team";
							break;
						case "com.instagram.android":
							content= "#photocam @photocam_team";
								// This target also gets the caption placed on the clipboard,
								// followed by a long toast.
								copyToClipboard(context,content);
								Toast.makeText(context,context.getResources().getString(R.string.share_ins_clip_tips),Toast.LENGTH_LONG).show();
							break;
						case "com.whatsapp":
							content= ResourceUtils.getString(R.string.share_default_copy_candy);
							break;
					}
					intent.putExtra(Intent.EXTRA_TEXT, content);
					intent.setPackage(packageName);
				}

				context.startActivity(intent);
				result = true;
			}
		} catch (Exception e) {
		}
		return  result;
	}

	/**
	 * Replaces the primary clip with a plain-text clip that carries value under a fixed label.
	 */
	public void copyToClipboard(Context context,String value) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		  ClipData clipData = ClipData.newPlainText("alice_clip", value);
		cmb.setPrimaryClip(clipData);
	}
}
