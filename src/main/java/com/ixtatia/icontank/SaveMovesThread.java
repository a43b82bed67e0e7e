package com.ixtatia.icontank;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.MovesXmlStore;

import java.io.File;
import java.io.FileOutputStream;

class SaveMovesThread extends Thread
{
	final ExitDialogListener listener;
	SaveMovesThread(ExitDialogListener listener)
	{
		this.listener = listener;
	}
	public void run()
	{
		try
		{
			// Writes moves to moves.xml in the private files dir, the file LoadMovesThread
			// reads. Errors are only logged.
			File movesFile = new File(listener.activity.getFilesDir(),"moves.xml");
			FileOutputStream movesOut = new FileOutputStream(movesFile);
			MovesXmlStore.writeMoves(ConnectionManager.moves, movesOut);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
