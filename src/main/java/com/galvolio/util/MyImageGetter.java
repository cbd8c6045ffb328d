/*
 * Renders an HTML string into a TextView, drawing inline images from a file cache and downloading
 * the missing ones. First each '<' that does not start a recognized tag is escaped; then
 * Html.fromHtml parses the text with this object as image getter and a MyTagHandler, and an
 * absolute size of 16sp (18sp for titles) is set on the result. getDrawable returns the cached
 * file when it exists; otherwise it returns a placeholder and starts an ImageAsync. When a
 * download succeeds, the saved mContent is parsed again, and this time the image is found in the
 * cache. The static sDownloadStates map is shared by all instances, so tasks for the same URL wait
 * on one download.
 */
package com.galvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyImageGetter implements Html.ImageGetter {
	private Context context;
	private StringBuilder lastContent;
	private MyTagHandler mHandler;
	/**
	 * Maps an image URL to "loading", "error" or "complete". It is read and written from
	 * background threads without locking.
	 */
	final private static Map<String, String> sDownloadStates = new HashMap<String, String>();
	private TextView tv;
	private String mContent;
	/**
	 * Selects 18sp instead of 16sp for the whole text.
	 */
	private boolean isTitle=false;
    private String content;
	private boolean option;

	public MyImageGetter(Context context, TextView tv,String content, boolean option) {
		this.context = context;
		this.tv = tv;
        this.content=content;
		this.option=option;
		setContent();

	}
	public MyImageGetter(Context context, TextView tv,String content, boolean option,boolean isTitle) {
		this.context = context;
		this.tv = tv;
		this.content=content;
		this.option=option;
		this.isTitle=isTitle;
		setContent();

	}


	public void setContent(){
		mHandler  = new MyTagHandler(context);
		// Null or empty content leaves the TextView as it was.
		if (!TextUtils.isEmpty(content)){
			// The escaped text replaces content and is kept in mContent, which onPostExecute
			// parses again after a download.
			content = setContent(content);
			mContent=content;
			Spanned text =Html.fromHtml(content, this, getHandler());
			SpannableString spanText = new SpannableString(text);
			int textSize=16;
			if (isTitle){
				textSize=18;
			}
			spanText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, textSize)), 0,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spanText);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}


	/**
	 * Each '<' that does not open a recognized tag becomes " &#60 " so Html.fromHtml shows it
	 * literally. Example: "x<3>y" becomes "x &#60 3>y", and "a<b" becomes "a &#60 b".
	 */
	private String setContent(String content) {
		if(!content.contains("<"))return content;
		// The builder is reused between calls and cleared before each one.
		if(lastContent == null)lastContent = new StringBuilder();
		else lastContent.setLength(0);
		while (content.contains("<")){//content里面含有<
			// Each pass moves the text up to and including the next '<' into lastContent and then
			// looks at what follows it, up to the next '>'.
			lastContent.append(content.substring(0, content.indexOf("<")+1));
			content = content.substring(content.indexOf("<")+1);
			if(content.contains(">")){
				if (!isLabel(content.substring(0, content.indexOf(">")))) {
					lastContent.deleteCharAt(lastContent.toString().length() - 1);
					lastContent.append(" &#60 ");
				}
			}else {
				lastContent.deleteCharAt(lastContent.toString().length() - 1);
				lastContent.append(" &#60 ");
			}
		}
		lastContent.append(content);
		return lastContent.toString();
	}

	private boolean isLabel(String str){
		// Only the part before the first space is tested, unless the space comes first. Example:
		// "img src=a.png" is tested as "img".
		if (str.contains(" ") && !(str.indexOf(" ") == 0)) str = str.substring(0, str.indexOf(" "));
	   // A closing tag, a name containing one of the listed words, or a name made only of ASCII
	   // letters counts as a tag. Example: "b" and "/p" pass, but "3" and "" fail.
	   if (str.startsWith("/")||str.contains("size")||str.contains("width")
				||str.contains("color")||str.contains("style")||str.contains("align")||str.contains("img") ||str.contains("src")
				||str.contains("font")||str.contains("href") || str.contains("name")||str.contains("o:p")||Pattern.compile("[a-zA-Z]+").matcher(str).matches()) return true;
		return false;
	}

	public MyTagHandler getHandler() {
		return mHandler;
	}

	@Override
	public Drawable getDrawable(String source) {
		
		// 图片统一下载并存储到应用外部文件目录下
		//先获取MD5加密名字
		String imgName = Common.md5(source);
		//获取应用外部文件目录
		String dir = context.getExternalFilesDir("").toString();
		//获取后缀名
		String[] parts = source.split("\\.");
		//拼接成本地路径
		String fileString = dir+"/."+context.getPackageName()+"/"+imgName+"."+parts[parts.length-1];

		// A cached image is decoded right away, on the calling thread.
		if (new File(fileString).exists()) {
			return showImg(fileString);
		}
		//没有缓存就先返回一个占位图
		Resources resources = context.getResources();
		// Returning a URLDrawable marks this result as a placeholder; onPostExecute redraws only
		// when it gets some other drawable.
		URLDrawable placeholder = new URLDrawable(resources.getDrawable(R.mipmap.accountants));
		//下载图片
		new ImageAsync(placeholder).execute(fileString, source);

		return placeholder;
	}

	private class ImageAsync extends AsyncTask<String, Integer, Drawable> {
    	private URLDrawable placeholder;
    	public ImageAsync(URLDrawable placeholder){
    		this.placeholder = placeholder;
    	}

		@Override
		protected Drawable doInBackground(String... params) {

			String fileString = params[0];
			String source = params[1];
			// If another task already registered this URL, this one checks every 500 ms until the
			// state leaves "loading", then returns the placeholder on "error" or decodes the
			// cached file.
			if (sDownloadStates.containsKey(source)) {
				while (TextUtils.equals(sDownloadStates.get(source), "loading")) {
					try {
						Thread.sleep(500);
					} catch (Exception ignored) {
					}
				}
				if (TextUtils.equals(sDownloadStates.get(source), "error")) {
					return placeholder;
				}
				return showImg(fileString);
			}
			sDownloadStates.put(source, "loading");
			// Removes at most one "complete" entry per download, to keep the map from growing. The
			// break is needed because continuing to iterate a HashMap's key set after remove
			// throws ConcurrentModificationException.
			for (String key : sDownloadStates.keySet()) {
				if (TextUtils.equals(sDownloadStates.get(key), "complete")) {
					sDownloadStates.remove(key);
					break;
				}
			}

			InputStream is = null;

				try {
					HttpGet request = new HttpGet(source );
					HttpClient client = new DefaultHttpClient();
					// BufferedHttpEntity reads the whole response body into memory; any exception
					// leaves is null, which is then treated as a failed download.
					HttpResponse response = client.execute(request);
					is = new BufferedHttpEntity(response.getEntity()).getContent();
				} catch (Exception e) {
				}

			// 下载失败时标记为error并返回占位图
			if (is == null) {
				sDownloadStates.put(source, "error");
				return placeholder;
			}

			// saved becomes true only once every byte has been written and the stream closed;
			// otherwise the partial file is deleted and the URL is marked "error", so tasks
			// waiting on it return the placeholder.
			boolean saved = false;
			File f = new File(fileString);
			FileOutputStream fos = null;
			try {
				// 将图片保存到本地
				File f2 = new File(f.getParent());
				if (!f2.exists()) {
					f2.mkdirs();
				}
				f.createNewFile();
				fos = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.flush();
				fos.close();
				saved = true;
			} catch (Exception e) {
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
			if (!saved) {
				f.delete();
				sDownloadStates.put(source, "error");
				return placeholder;
			}
			sDownloadStates.put(source, "complete");
			return showImg(fileString);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			// A URLDrawable result means the download failed, and the placeholder stays; any other
			// result triggers a full parse of mContent, and getDrawable now finds the file in the
			// cache.
			if (!(result instanceof URLDrawable)) {
				tv.setText("");
				Spanned text =Html.fromHtml(mContent, MyImageGetter.this, getHandler());
				SpannableString spanText = new SpannableString(text);
				int textSize=16;
				if (isTitle){
					textSize=18;
				}
				spanText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, textSize)), 0,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spanText);
			}
		}
    }
    
    public Drawable showImg(String fileString){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileString, options);
		int height = options.outHeight;
		int width = options.outWidth;
		// The decoded pixel size is scaled by MainActivity.Multiple to give the display size.
		width = (int) (width*MainActivity.Multiple);
		height =  (int) (height*MainActivity.Multiple);
		int showWidth = width;
		int showHeight = height;
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;
		BitmapFactory.decodeFile(fileString, options);
		Drawable img = Drawable.createFromPath(fileString);
		if (img != null) {

			// The context must be an Activity, or this cast throws ClassCastException.
			WindowManager wm = ((Activity)context).getWindowManager();
			int WIDTH = wm.getDefaultDisplay().getWidth();
			// Images that come within 30 px of the screen width are shrunk to 90% of it, keeping
			// the aspect ratio. Example: WIDTH 1080 and a 1200x600 image give 972x486.
			if(showWidth >= (WIDTH-30)){
				showHeight = (showHeight*WIDTH*9/(showWidth*10));
				showWidth = WIDTH*9/10;

			}
			img.setBounds(0, 0, showWidth, showHeight);
		}
    	return img;
    }

    @SuppressWarnings("deprecation")
	public class URLDrawable extends BitmapDrawable {

    	private Drawable drawable;
    	public URLDrawable(Drawable drawable) {
    		setDDrawable(drawable);
    	}

    	private void setDDrawable(Drawable drawable){
    		this.drawable = drawable;
    		int width =  drawable.getIntrinsicWidth();
    		int height =  drawable.getIntrinsicHeight();

    		this.drawable.setBounds(0, 0, width, height);
    		setBounds(0, 0, width, height);
    	}
    	@Override
    	public void draw(Canvas canvas) {
    		drawable.draw(canvas);
    	}
    }
}
