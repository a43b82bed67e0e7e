/*
 * Opens a tapped file in an app that can view its type. It sends a view intent that carries the
 * file URI and the MIME type worked out from the file name.
 */
package com.ixtatia.icontank;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.io.File;

class FileItemClickListener implements OnItemClickListener 
{
	final FileShowActivity activity;
	
	FileItemClickListener(FileShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes filePaths and fileNames together, so both arrays must follow the
		// list's order.
		final File target = new File(activity.filePaths[position]);
		// 创建Intent
		Intent intent = new Intent();
		// Asks for the viewer to start as a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置Intent的action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = FileShowActivity.getMimeType(activity.fileNames[position]);
		// 设置Intent的data和type属性
		intent.setDataAndType(Uri.fromFile(target), type);
		// 跳转
		activity.startActivity(intent);
	}
}
