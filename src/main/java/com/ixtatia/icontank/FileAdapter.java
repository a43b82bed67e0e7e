/*
 * Supplies list rows for the file-show activity's files, reading its files, fileNames and
 * filePaths arrays by position. Each row shows the file name. For video or image types it also
 * shows a thumbnail of 150 by 120 scaled by the screen scale factors.
 */
package com.ixtatia.icontank;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.view.GameSettings;

class FileAdapter extends BaseAdapter
{
	final FileShowActivity activity;
	//声明一个Context成员
	Context context;
	
	public FileAdapter(FileShowActivity activity,Context context)
	{
		this.activity = activity;
		this.context = context;
	}
	
	/**
	 * The count comes from files, while rows read fileNames and filePaths, so those arrays need at
	 * least as many entries.
	 */
	public int getCount() 
	{
		return activity.files.length;
	}

	@Override
	public Object getItem(int position)
	{
		return activity.fileNames[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String mimeType = FileShowActivity.getMimeType(activity.fileNames[position]);
		// A fresh row is inflated on every call; convertView is never reused.
		View view = activity.getLayoutInflater().inflate(R.layout.map_file_item, null);
		ImageView iconIv = (ImageView) view.findViewById(R.id.arc_hf_file_icon);
		TextView nameTv = (TextView) view.findViewById(R.id.arc_hf_file_name);
		// For any other MIME type the icon keeps whatever the layout defines.
		if ( mimeType.equals("video/*") )
		{
			// With scaleX 2 and scaleY 1.5, the thumbnail is cut to 300 by 180 pixels.
			iconIv.setImageBitmap(ThumbnailUtils.extractThumbnail(
					ThumbnailUtils.createVideoThumbnail(activity.filePaths[position], Thumbnails.MINI_KIND),
					(int) (150 * GameSettings.scaleX),
					(int) (120 * GameSettings.scaleY)));
		}
		else if( mimeType.equals("image/*"))
		{
			iconIv.setImageBitmap(ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(activity.filePaths[position]), 
					(int) (150 * GameSettings.scaleX),
					(int) (120 * GameSettings.scaleY)));
		}
		
		nameTv.setText(activity.fileNames[position]);
		return view;
	}

}
