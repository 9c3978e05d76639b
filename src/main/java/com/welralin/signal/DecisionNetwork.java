package com.welralin.signal;

import com.welralin.signal.SharedObject.Direction;
import com.welralin.signal.SharedObject.TriState;

/**
  * DecisionNetwork class takes the TriState for all the sensors and generates the decision for 
  * the direction of movement using combinational logic
  * 
 */
public class DecisionNetwork {
	
		public Direction getDirection(TriState MTB1, TriState MTB5, TriState Heel) {
			// The order of the tests sets priority. A forefoot POS outranks a heel POS, so MTB1
			// and Heel both POS give WEST. FOOT_UP requires all three NEG.
			if(MTB1 == TriState.POS && MTB5 == TriState.POS)
				return Direction.NORTH;
			if(MTB1 == TriState.POS)
				return Direction.WEST;
			if(MTB5 == TriState.POS)
				return Direction.EAST;
			if(Heel == TriState.POS)
				return Direction.SOUTH;
			if(MTB1 == TriState.NEG && MTB5 == TriState.NEG && Heel == TriState.NEG)
				return Direction.FOOT_UP;
			return Direction.CENTER;
		}
		

}
