package br.com.valdalin.util.interfaces;

import android.widget.ListView;

/**
 * Interface que permite carregar a lista de lava-rápidos em uma ListView
 * 
 */
public interface CarWashListSeed {
	/**
	 * Carrega a lista de lava-rápidos na ListView informada
	 * 
	 * @param listview
	 */
	public void loadCarWashList(ListView listview);
}
