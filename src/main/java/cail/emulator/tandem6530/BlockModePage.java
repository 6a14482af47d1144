/*
 * Plain holder for one block-mode page: a start value set once, a video byte, and buffer and
 * cursor points.
 */
package cail.emulator.tandem6530;

import java.awt.Point;

public final
class BlockModePage{

	int m_iStart = 0;
	byte m_byVideoPrior = 0;
	Point buffAddr = new Point(0,0);
	volatile Point cursAddr = new Point(0,0);

	//=====================================================================
	BlockModePage(int iStart){
		m_iStart = iStart;
	}

}
