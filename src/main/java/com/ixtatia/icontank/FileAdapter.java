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

/**
 * Lists the activity's files. The count comes from files, but names and paths are read by the same
 * index, so all three arrays must match in length.
 */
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
	
	public int getCount() 
	{
		return activity.files.length;
	}

	@Override
	public Object getItem(int arg0)
	{
		return activity.fileNames[arg0];
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2)
	{
		String pt = FileShowActivity.getMimeType(activity.fileNames[arg0]);
		// A fresh row is inflated on every call; arg1 is never reused.
		View view = activity.getLayoutInflater().inflate(R.layout.map_file_item, null);
		ImageView iconIv = (ImageView) view.findViewById(R.id.arc_hf_file_icon);
		TextView nameTv = (TextView) view.findViewById(R.id.arc_hf_file_name);
		// Video and image files get a thumbnail scaled from a 150x120 base, e.g. 300x240 at scale
		// 2. Other types keep the layout's default icon.
		if ( pt.equals("video/*") )
		{
			iconIv.setImageBitmap(ThumbnailUtils.extractThumbnail(
					ThumbnailUtils.createVideoThumbnail(activity.filePaths[arg0], Thumbnails.MINI_KIND),
					(int) (150 * GameSettings.scaleX),
					(int) (120 * GameSettings.scaleY)));
		}
		else if( pt.equals("image/*"))
		{
			iconIv.setImageBitmap(ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(activity.filePaths[arg0]), 
					(int) (150 * GameSettings.scaleX),
					(int) (120 * GameSettings.scaleY)));
		}
		
		nameTv.setText(activity.fileNames[arg0]);
		return view;
	}

}
