/*
 * Applies the rename dialog's input to the selected file inside the activity's folder. It refuses
 * a name that is already taken there, and it refreshes the list in either case.
 */
package com.ixtatia.icontank;

import android.content.DialogInterface;

import java.io.File;

class RenameDialogListener implements DialogInterface.OnClickListener
{
	final FileShowActivity activity;
	
	RenameDialogListener(FileShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 获取用户输入的新文件名
		String newName = activity.renameInput.getText().toString().trim();
		// 创建新文件
		File newFile = new File(activity.folderPath, newName);
		// The input was trimmed, so " a.jpg " is checked and used as a.jpg.
		if ( newFile.exists() ) {
			activity.showToast(newName + "Already exit!,please enter again!");
		} else {
			// 重命名文件
			activity.selectedFile.renameTo(newFile);
		}
		// 刷新ListView
		activity.refreshFileList();
	}
	
}
