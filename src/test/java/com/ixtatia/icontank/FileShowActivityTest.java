/*
 * Robolectric tests of the captured-files grid. They check that it lists the tank folder's files,
 * opens a viewer on tap, deletes or renames through a long-press menu, copes with a missing
 * folder, returns to the play screen on back, and picks a MIME type by extension. Setup empties
 * the folder and fills it with one real JPEG, one empty video file and one empty JPEG before
 * building the activity.
 */
package com.ixtatia.icontank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w845dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileShowActivityTest extends TankTestBase {
	private File folder;
	private FileShowActivity activity;
	private GridView grid;

	@Before
	public void captured() throws Exception {
		folder = new File(Environment.getExternalStorageDirectory(), "DCIM/camera/tank");
		folder.mkdirs();
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// a real photo, so the grid decodes its thumbnail as on a phone
		FileOutputStream photo = new FileOutputStream(new File(folder, "20260101120000.jpg"));
		// The photo is 60x40 pixels at quality 90; its thumbnail is later expected to be 150
		// pixels wide.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		new File(folder, "20260101120500.3gp").createNewFile();
		new File(folder, "20260102000000.jpg").createNewFile();
		activity = Robolectric.buildActivity(FileShowActivity.class).setup().get();
		grid = activity.findViewById(R.id.arc_hf_file_show);
		// Idling runs queued main-thread work, so the grid has children to index before any test
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int position(String name) {
		// Grid children are looked up by the file's index in fileNames, which holds only while the
		// grid shows the files in that array's order.
		return Arrays.asList(activity.fileNames).indexOf(name);
	}

	/** Long-presses a file and picks an entry of its menu; returns the menu's dialog. */
	private AlertDialog longPress(String name, int entry) {
		assertTrue(grid.getChildAt(position(name)).showContextMenu());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(name, shadowOf(menu).getTitle().toString());
		// Entry 0 of the menu deletes and entry 1 renames, as the tests below use them.
		shadowOf(menu).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private void rename(String from, String to) {
		longPress(from, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.arc_hf_file_rename)).setText(to);
		// The positive button applies whatever was typed into the rename field.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheCapturedFilesAndTapOpensTheViewer() {
		assertEquals(3, grid.getAdapter().getCount());
		int photo = position("20260101120000.jpg");
		TextView name = grid.getChildAt(photo).findViewById(R.id.arc_hf_file_name);
		assertEquals("20260101120000.jpg", name.getText().toString());
		ImageView thumbnail = grid.getChildAt(photo).findViewById(R.id.arc_hf_file_icon);
		// The thumbnail comes from decoding the 60-pixel-wide photo and is shown scaled to 150
		// pixels wide.
		assertEquals(150, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

		grid.performItemClick(grid.getChildAt(photo), photo, photo);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(Uri.fromFile(new File(folder, "20260101120000.jpg")), view.getData());
	}

	@Test
	public void longPressDeletesAndRenamesButRefusesATakenName() {
		longPress("20260101120500.3gp", 0);
		assertFalse(new File(folder, "20260101120500.3gp").exists());
		// Deleting removes the file on disk, and the grid drops to two entries.
		assertEquals(2, grid.getAdapter().getCount());

		rename("20260101120000.jpg", "tank.jpg");
		assertTrue(new File(folder, "tank.jpg").exists());
		assertFalse(new File(folder, "20260101120000.jpg").exists());
		assertTrue(position("tank.jpg") >= 0);

		// Renaming onto a taken name is refused with a toast that starts with the wanted name, and
		// neither file changes.
		rename("20260102000000.jpg", "tank.jpg");
		assertEquals("tank.jpgAlready exit!,please enter again!", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(folder, "tank.jpg").exists());
		assertTrue(new File(folder, "20260102000000.jpg").exists());
	}

	@Test
	public void opensEmptyBeforeAnythingWasCaptured() {
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// With the folder itself gone, the screen still opens, with an empty grid.
		folder.delete();
		FileShowActivity empty = Robolectric.buildActivity(FileShowActivity.class).setup().get();
		assertEquals(0, ((GridView) empty.findViewById(R.id.arc_hf_file_show)).getAdapter().getCount());
	}

	@Test
	public void backReturnsToThePlayScreen() {
		activity.onBackPressed();
		assertEquals(PlayActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mimeTypeFollowsTheExtension() {
		assertEquals("image/*", FileShowActivity.getMimeType("a.b.JPG"));
		assertEquals("video/*", FileShowActivity.getMimeType("clip.3gp"));
		assertEquals("*/*", FileShowActivity.getMimeType("notes.txt"));
	}
}
