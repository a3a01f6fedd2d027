/*
 * Displays one contact's details in a form. newContactInstance puts the contact into the argument
 * bundle, onCreateView inflates the layout and calls init, and init copies the contact's fields
 * into the text boxes. The gender code is turned into one of two labels, and the click and
 * item-click handlers do nothing.
 */
package net.bravatix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.adapter.PreferenceAdapter;
import net.bravatix.bean.ContactBean;
import net.bravatix.bean.PreferenceBean;

public class PropertyIndividualFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key shared by newContactInstance and init for the contact stored in the arguments bundle.
	 */
	public static String key = "PropertyCompanyFragment.key";
	private ContactBean mContact;

	private View mPreView;
	private List<PreferenceBean> mPreList = new ArrayList<PreferenceBean>();
	private ListView mPreListView;
	private PreferenceAdapter mPreAdapter;
	private PreferenceBean mPreBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mPreView = inflater.inflate(R.layout.frame_preference, null);
		init();
		return mPreView;
	}

	public void init() {

        // Works only when the fragment came from newContactInstance, so that the contact is
        // present and non-null.
        mContact = (ContactBean) getArguments().getSerializable(key);

		EditText genderView = (EditText) mPreView.findViewById(R.id.edit_sex);
		// A gender of "1" shows the first label and any other value shows the second. A null
		// gender is not allowed, because equals is called on it.
		genderView.setText(mContact.getGender().equals("1") ? "男" : "女");

		EditText phoneView = (EditText) mPreView.findViewById(R.id.edit_contact_phone);
		phoneView.setText(mContact.getTel());

		EditText remarksView = (EditText) mPreView.findViewById(R.id.edit_contact_owner);
		remarksView.setText(mContact.getRemarks());

		EditText positionView = (EditText) mPreView.findViewById(R.id.edit_contact_position);
		positionView.setText(mContact.getPosition());

		// The box names are crossed: getTel fills edit_contact_phone above, while getMobilenum
		// fills edit_contact_tel here.
		EditText telView = (EditText) mPreView.findViewById(R.id.edit_contact_tel);
		telView.setText(mContact.getMobilenum());

		EditText emailView = (EditText) mPreView.findViewById(R.id.edit_contact_email);
		emailView.setText(mContact.getEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

    /**
     * Stores the contact as a serializable argument, so it survives when the framework recreates
     * the fragment.
     */
    public static PropertyIndividualFragment newContactInstance(ContactBean data) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        final PropertyIndividualFragment fragment = new PropertyIndividualFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




}
