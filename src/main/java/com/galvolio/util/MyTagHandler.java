/*
 * Html.TagHandler that, whenever it is called with an "img" tag, reads the ImageSpan on the last
 * character written so far and places a ClickableSpan carrying that image's source URL over the
 * same character. ImageClick builds the same local cache path that MyImageGetter.getDrawable uses:
 * the external files directory, then "." plus the package name, then the MD5 of the URL with the
 * URL's last dot-separated part as suffix.
 */
package com.galvolio.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.io.File;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler{
	private Context context;

	public MyTagHandler(Context context) {
		this.context = context;
	}
	public static String upath;
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

		// The match ignores case, and the opening flag is not checked, so an opening and a closing
		// img call both run this step.
		if(tag.toLowerCase().equals("img")){
			//截取URL到span上以便取出
			int len = output.length();
			// Requires an ImageSpan on the last character of output; an empty output or no span
			// there makes images[0] throw.
			ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);
			String imgURL = images[0].getSource();
			ImageClick imageClick = new ImageClick(context,imgURL);
			output.setSpan(imageClick, len-1 ,len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class ImageClick extends ClickableSpan {
		private Context context;
		private String url;

		public ImageClick(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			String imgName = Common.md5(url);
			//路径
			String path = context.getExternalFilesDir("").toString();
			//后缀名
			String[] split2 = url.split("\\.");
			//本地名字    .包名/md5.后缀
			String fileString = path +"/." +context.getPackageName()+"/"+imgName+"."+split2[split2.length-1];
			new File(fileString).exists();
		}
	}
}
