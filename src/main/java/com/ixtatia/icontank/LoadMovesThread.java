package com.ixtatia.icontank;

import com.ixtatia.view.ConnectionManager;
import com.ixtatia.view.MovesXmlStore;

import java.io.File;
import java.io.FileInputStream;

class LoadMovesThread extends Thread
{
	final MainActivity activity;
	LoadMovesThread(MainActivity activity)
	{
		this.activity = activity;
	}
	public void run()
	{
		// Runs off the UI thread. A missing or unreadable moves.xml is only logged, leaving
		// moves unchanged.
		try
		{
			File movesFile = new File(activity.getFilesDir(),"moves.xml");
			FileInputStream movesIn = new FileInputStream(movesFile);
			ConnectionManager.moves = MovesXmlStore.parseMoves(movesIn);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
