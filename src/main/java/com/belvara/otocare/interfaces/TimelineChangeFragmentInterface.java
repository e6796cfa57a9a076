/*
 * Callback asked to change fragment, given a title string and untyped data.
 */
package com.belvara.otocare.interfaces;

public interface TimelineChangeFragmentInterface {

	void changeFragment(String _title, Object _data);

}
