/*
 * Pairs a name with two doubles, ido and keido; the default constructor zeroes both.
 */
package mhe.mhe_cal;

public class ido_keido {

		String name;
		double ido;
		double keido;
		ido_keido(){
			name="";
			ido=0;
			keido=0;
		}
		ido_keido(String name_i,double ido_i,double keido_i){
			name=name_i;
			ido=ido_i;
			keido=keido_i;
		}
}
