/*
 * Value holder for one sent tick: packet slots 1 to 4 plus the knob position, slider value and
 * fire mode PlayView showed, so replay can resend the packet and redraw the controls.
 * ConnectionManager fills and reads it, and MovesXmlStore saves and loads it.
 */
package com.ixtatia.view;

public class Move {

	//payload
	private int bit1;
	private int bit2;
	private int bit3;
	private int bit4;
	
	//GUI
	private float posX;
	private float posY;
	private float fireX;
	private int fireType;

	

	public int getFireType() {
		return fireType;
	}


	public void setPosX(float position) {
		posX = position;
	}

	public void setFireType(int type) {
		fireType = type;
	}

	public int getBit1() {
		return bit1;
	}

	public void setPosY(float y) {
		posY = y;
	}

	public void setBit1(int b) {
		bit1 = b;
	}

	public int getBit2() {
		return bit2;
	}

	public void setFireX(float x) {
		fireX = x;
	}

	public void setBit2(int b) {
		bit2 = b;
	}

	public int getBit3() {
		return bit3;
	}

	public void setBit3(int b) {
		bit3 = b;
	}

	

	public int getBit4() {
		return bit4;
	}

	public void setBit4(int b) {
		bit4 = b;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getFireX() {
		return fireX;
	}





}
