/*
 * Shows the photos and videos in the tank folder on external storage as a grid. refreshFileList
 * reads the folder into parallel name and path arrays and tells the adapter to redraw. A long
 * press opens a context menu whose delete and rename items act on the file at that grid position.
 * Rename goes through a dialog whose listener works from selectedFile and renameInput. Back
 * reopens the play screen.
 */
package com.ixtatia.icontank;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;

public class FileShowActivity extends BaseActivity {
	private GridView fileGrid;
	private BaseAdapter gridAdapter = null;
	private Toast toast;

	String folderPath;
	String[] fileNames;
	String[] filePaths;
	File[] files;

	public static String getMimeType(String path) {
		String extension = path.substring(path.lastIndexOf(".") + 1,
				path.length()).toLowerCase();

		String type = "*";

		if (extension.equals("jpg")) {
			type = "image";
		} else if (extension.equals("3gp")) {
			type = "video";
		}
		type += "/*";
		return type;
	}

	/**
	 * Set by showRenameDialog and used when the dialog's positive button fires, so only one rename
	 * is pending at a time.
	 */
	File selectedFile;
	EditText renameInput;

	private void showRenameDialog(File file) {
		selectedFile = file;

		LayoutInflater factory = getLayoutInflater();
		final View textEntryView = factory.inflate(R.layout.map_file_rename,
				null);
		renameInput = (EditText) textEntryView
				.findViewById(R.id.arc_hf_file_rename);

		new AlertDialog.Builder(this).setView(textEntryView)
				.setPositiveButton("sure", new RenameDialogListener(this))
				.setNegativeButton("cancle", null).show();
	}

	/**
	 * Rebuilds the arrays so that index i of files, fileNames and filePaths is the same entry,
	 * which menu positions rely on. gridAdapter must already exist, because the method ends by
	 * notifying it.
	 */
	final void refreshFileList() {
		files = new File(folderPath).listFiles();
		int len = files.length;

		fileNames = new String[len];
		filePaths = new String[len];

		for (int i = 0; i < len; i++) {
			File currentFile = files[i];
			fileNames[i] = currentFile.getName();
			filePaths[i] = currentFile.getPath();

		}

		gridAdapter.notifyDataSetChanged();
	}

	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			// The visible toast is cancelled before its text changes, then shown again with the
			// new message.
			toast.cancel();
			toast.setText(message);
		}

		toast.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, PlayActivity.class));
		this.finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean bReturn = false;

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// The position comes from the long-pressed grid cell and indexes filePaths. Item ids 1 and
		// 2 match the items added in onCreateContextMenu.
		File currentFile = new File(filePaths[menuInfo.position]);

		switch (item.getItemId()) {

		case 1:
			currentFile.delete();
			// Re-reading the folder drops the deleted file from the arrays and the grid.
			refreshFileList();
			bReturn = true;
			break;
		case 2:
			showRenameDialog(currentFile);
			bReturn = true;
			break;
		default:
			bReturn = super.onContextItemSelected(item);
		}

		return bReturn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupScreen();
		setContentView(R.layout.map_file_show);

		folderPath = new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/DCIM/camera/tank/").toString();

		// Created if missing, as the play screen does, so that listing it gives an array.
		new File(folderPath).mkdirs();
		files = new File(folderPath).listFiles();
		fileGrid = (GridView) findViewById(R.id.arc_hf_file_show);
		// Created before refreshFileList runs, since that call notifies this adapter.
		gridAdapter = new FileAdapter(this, this);
		fileGrid.setAdapter(gridAdapter);

		this.refreshFileList();

		fileGrid.setOnItemClickListener(new FileItemClickListener(this));
		registerForContextMenu(fileGrid);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info;

		try {

			// A menuInfo of any other type ends the method with only the superclass items in the
			// menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {

			return;
		}

		menu.setHeaderTitle(fileNames[info.position]);
		menu.add(Menu.NONE, 1, 1, "delete");
		menu.add(Menu.NONE, 2, 2, "rename");
	}
}
