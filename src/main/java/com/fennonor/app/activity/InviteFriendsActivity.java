/*
 * Lets the user pick phone contacts, either email addresses or mobile numbers depending on the
 * segmented radio group, and invite them. Each mode change or search change restarts one
 * CursorLoader over ContactsContract. onCreateLoader then builds a fresh ContactCursorAdapter and
 * hands it that mode's selection map, keyed by row id with the address or number as value. Row
 * taps toggle single entries, the select-all label toggles every listed row, and a counter shows
 * how many listed rows are picked. Sending either posts email invitations in the background under
 * the sender's name, or opens an SMS app addressed to every picked number.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.adapter.ContactCursorAdapter;
import com.fennonor.app.bean.InviteFriendsBean;
import com.fennonor.app.bean.MixpanelBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.custom_view.SegmentedRadioGroup;
import com.fennonor.app.dialog.SendInvitesDialogFragment;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.V2ErrorResponse;
import com.fennonor.app.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

/**
 * Android code to pick a contact from the phone's list and invite to the fennonor app
 */
@EActivity(R.layout.activity_invite_friends)
@OptionsMenu(R.menu.menu_send_invite_button)
public class InviteFriendsActivity extends CustomActionBarActivity implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, LoaderManager.LoaderCallbacks<Cursor> {


	/**
	 * A single loader id, derived from the class's hash code, is restarted on each mode or filter
	 * change, which replaces the previous query.
	 */
	private static final int LOADER_ID = InviteFriendsActivity.class.hashCode();

	/**
	 * On Honeycomb and later the primary display name column is used, otherwise the older one. The
	 * chosen name appears in the projections, the selections and the sort order alike.
	 */
	@SuppressLint("InlinedApi")
	private static String DISPLAY_NAME = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
			ContactsContract.Contacts.DISPLAY_NAME;
	/**
	 * The email column is chosen by the same API-level test as DISPLAY_NAME.
	 */
	@SuppressLint("InlinedApi")
	private static String EMAIL_ADDRESS  = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? ContactsContract.CommonDataKinds.Email.ADDRESS       :
			ContactsContract.CommonDataKinds.Email.DATA1;

	private ContactCursorAdapter mAdapter;

	private SearchView mSearchView;
	@ViewById(android.R.id.list) protected ListView mListView;
	@ViewById(R.id.invite_by_sms)   protected RadioButton    inviteBySms;
	@ViewById(R.id.invite_by_email) protected RadioButton    inviteByEmail;
	@ViewById(R.id.gas_preference)  protected SegmentedRadioGroup radioGroup;
	@ViewById(R.id.invite_select_all)          protected TextView selectAll;
	@ViewById(R.id.invite_selecteds)           protected TextView inviteSelecteds;

	@Bean
	MixpanelBean                                                   mixpanel;
	@Bean
	InviteFriendsBean                                              inviteFriendsBean;
	@Bean
	PersonBean                                           personBean;
	private Person person;

	/**
	 * True selects email mode. The radio group sets it, onCreateLoader reads it to choose a query
	 * and map, and sendInvites reads it to choose email or SMS.
	 */
	private boolean choosingByEmail = true;

	/**
	 * An empty string means no filter, which is also the value onQueryTextChange normalizes an
	 * empty query to.
	 */
	private String mCurFilter = "";
	/**
	 * Two maps keep picks per mode, mapping a contact row id to the email address or phone number
	 * to invite.
	 */
	private HashMap<Long,String> emailContacts = new HashMap<Long, String>();
	private HashMap<Long, String> smsContacts = new HashMap<Long, String>();

	@AfterViews
	public void initialize() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The loading view stays visible until onLoadFinished switches to the body.
		displayViewGroup(R.id.loading);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The list's own checked-item state is not saved or restored with the instance state;
		// selection lives in the contact maps.
		mListView.setSaveEnabled(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The row's tag holds the holder with its row id, its value and its check box.
				ContactCursorAdapter.ViewHolder holder = (ContactCursorAdapter.ViewHolder) view.getTag();
				HashMap<Long, String> contacts = mAdapter.getContacts();
				// Tapping toggles the row: an absent id is added with its value, a present one is
				// removed, and the check box then mirrors the map.
				if (!contacts.containsKey(holder.id)) {
					contacts.put(holder.id, holder.value);
				} else {
					contacts.remove(holder.id);
				}
				holder.check.setChecked(contacts.containsKey(holder.id));
				showSelection();
			}
		});


		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				choosingByEmail = inviteByEmail.isChecked();
				// The restart calls onCreateLoader again, which builds a new adapter over the
				// other mode's map and query.
				getSupportLoaderManager().restartLoader(LOADER_ID, null, InviteFriendsActivity.this);
			}
		});

		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All counts as checked only when every listed row is picked. For example, with 5
				// rows listed and all 5 picked, the tap removes those 5; with 3 of 5 picked, it
				// adds all 5. Picks outside the current filter are never touched. With no rows
				// listed, 0 equals 0, so the clear branch runs and removes nothing.
				boolean allChecked = (selectedRowCount() == mAdapter.getCount()) ;
				if(allChecked){
					selectAll.setText(R.string.select_all);
					for(int i = 0;i < mAdapter.getCount() ; i++){
						mAdapter.getContacts().remove(mAdapter.getItemId(i));
					}
				}else{
					selectAll.setText(R.string.unselect_all);
					for(int i = 0;i < mAdapter.getCount() ; i++){
						Cursor c = (Cursor)mAdapter.getItem(i);
						Long key = mAdapter.getItemId(i);
						// The value comes from the adapter's value column at row i, which is the
						// email or phone column of the current projection.
						String value = c.getString(c.getColumnIndex(mAdapter.valueColumn));
						mAdapter.getContacts().put(key,value);
					}
				}
				mAdapter.notifyDataSetChanged();
				inviteSelecteds.setText(getString(R.string._x_contacts_x_selected_, selectedRowCount() + "", mAdapter.getCount() + ""));
			}
		});


		getSupportLoaderManager().initLoader(LOADER_ID, null, this);
		// The profile is fetched while the contacts load, so it is usually ready before a send.
		initPerson();
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String[] projection;
		// The map for the current mode is passed to the new adapter, so toggles and sends work on
		// that mode's picks.
		HashMap<Long, String> contacts = choosingByEmail ? emailContacts : smsContacts;

		// The adapter's projection is the display name plus the column whose value is invited: the
		// email address or the phone number.
		projection = choosingByEmail ? new String[]{DISPLAY_NAME, EMAIL_ADDRESS} : new String[]{DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
		mAdapter = new ContactCursorAdapter(this, projection, contacts);
		mListView.setAdapter(mAdapter);
		return choosingByEmail ? getEmailCursorLoader() : getPhonesCursorLoader();
	}

	private Loader<Cursor> getEmailCursorLoader(){
		Uri baseUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

		String[] projection = { ContactsContract.CommonDataKinds.Email._ID,
				ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID,
				DISPLAY_NAME, EMAIL_ADDRESS};

		// Rows with a null or empty display name are left out.
		String selection = "((" + DISPLAY_NAME + " NOTNULL) AND ("
				+ DISPLAY_NAME + " != ''))";
		String[] selectionArgs = null;


		if (!TextUtils.isEmpty(mCurFilter)) {
			// The filter is matched against the name or the address and passed as arguments, not
			// concatenated. For example, the filter "ann" becomes "%ann%" in both slots, matching
			// anywhere in either column.
			selection += " AND (" + DISPLAY_NAME + " like ? OR " + EMAIL_ADDRESS + " like ? )";
			selectionArgs = new String[]{"%" + mCurFilter + "%","%" + mCurFilter + "%"};
		}

		// Rows are sorted by display name with the localized collation, ascending.
		return new CursorLoader(this, baseUri, projection, selection, selectionArgs,
				DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	private Loader<Cursor> getPhonesCursorLoader(){
		Uri baseUri;
		String[] projection;


		baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		projection =  new String[]{
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
				DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA1};

		// mobile numbers only
		String selection = "((" + DISPLAY_NAME + " NOTNULL)  AND ("
				+ DISPLAY_NAME + " != '' ) AND "
				+ ContactsContract.CommonDataKinds.Phone.TYPE + "= " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + ")";
		String[] selectionArgs = null;

		// The filter works as in the email query, but is matched against the name or the phone
		// number.
		if (!TextUtils.isEmpty(mCurFilter)) {
			selection += " AND (" + DISPLAY_NAME + " like ? OR "+ ContactsContract.CommonDataKinds.Phone.DATA1 + " like ? )";
			selectionArgs = new String[]{"%" + mCurFilter + "%","%" + mCurFilter + "%"};
		}

		return new CursorLoader(this, baseUri, projection, selection, selectionArgs,
				DISPLAY_NAME+" COLLATE LOCALIZED ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if (mAdapter != null) {
			mAdapter.swapCursor(cursor);
		}
		displayViewGroup(R.id.body);
		// When this mode has no picks and no filter is set, every listed row is selected
		// automatically by simulating a tap on select-all. With an empty map and 8 rows, 0 differs
		// from 8, so all 8 are added.
		if(mAdapter.getContacts().size() == 0 && TextUtils.isEmpty(mCurFilter)){
			selectAll.performClick();
		}

		showSelection();
	}

	/**
	 * Shows the selected count among the listed rows. When every listed row is picked, the label
	 * offers to unselect all.
	 */
	private void showSelection() {
		int selected = selectedRowCount();
		inviteSelecteds.setText(getString(R.string._x_contacts_x_selected_, selected + "", mAdapter.getCount() + ""));
		boolean allChecked = (selected == mAdapter.getCount());
		if(allChecked){
			selectAll.setText(R.string.unselect_all);
		}else{
			selectAll.setText(R.string.select_all);
		}
	}

	/**
	 * The selected rows among the listed ones; selections outside the filter are not counted.
	 */
	private int selectedRowCount() {
		int count = 0;
		// Only ids present in the current cursor are counted. For example, 4 picks with a filter
		// listing 10 rows, 2 of them picked, gives 2.
		for(int i = 0;i < mAdapter.getCount() ; i++){
			if(mAdapter.getContacts().containsKey(mAdapter.getItemId(i))) count++;
		}
		return count;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (mAdapter != null) {
			// Swapping in null drops the adapter's hold on the cursor before the loader releases
			// it, and the loading view returns until the next result.
			mAdapter.swapCursor(null);
		}
		displayViewGroup(R.id.loading);
	}

	@OptionsItem(R.id.menuHome)
	void supportMenuHomeSelected(MenuItem item) {
		finish();
	}

	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		finish();
	}

	/**
	 * Runs off the main thread after the views are bound. If a send happens before this finishes,
	 * or after it fails, person is still null and the name dialog is used.
	 */
	@Background
	protected void initPerson(){
		try {
			person = personBean.getPerson();
		} catch (Exception e) {
			// person stays null; the sender's name is asked for when inviting
		}
	}
	@OptionsItem(R.id.menu_item_send_invites)
	void sendInvites(){
		if(mAdapter != null){
			// Every value in this mode's map is sent, including picks hidden by the current
			// filter.
			final List<String> data = new ArrayList<String>(mAdapter.getContacts().values());
			// The start event is recorded even with zero picks; the sent event only when at least
			// one contact is picked.
			mixpanel.inviteStarted(data.size());
			if(data.size() == 0){
				displayMessage(R.string.choose_at_least_one_contact_to_invite_);
			}else {
				mixpanel.inviteSent(data.size());
				if (choosingByEmail) {
					// A known, non-empty profile name is used directly; otherwise the dialog asks
					// for a name and then sends to the addresses it was given.
					if (person != null && !TextUtils.isEmpty(person.getName())) {
						sendEmailInvite(data, person.getName());
					} else {
						SendInvitesDialogFragment dialogFragment = new SendInvitesDialogFragment();
						dialogFragment.setAddresses(data);
						dialogFragment.setOnOkListener(new SendInvitesDialogFragment.OnOK() {
							@Override
							public void onOK(List<String> addresses, String name) {
								sendEmailInvite(addresses, name);
							}
						});
						dialogFragment.show(getSupportFragmentManager(), "tag");
					}
				} else {
					// All numbers share one smsto URI separated by semicolons; two picks A and B
					// give smsto:A;B.
					Uri sendSmsTo = Uri.parse("smsto:" + TextUtils.join(";", data));
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
					smsIntent.putExtra("sms_body", getString(R.string.join_me_on_fennonor_and_get_rewarded_check_it_out_here_http_bit_ly_getfuelzee));
					smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(smsIntent);
				}
			}
		}
	}

	/**
	 * Runs on a background thread. The progress bar is shown first and hidden in finally on every
	 * outcome, and the activity finishes only after the invitations succeed.
	 */
	@Background
	protected void sendEmailInvite(List<String> data, String name){
		displayProgressBar();
		try {
			inviteFriendsBean.sendEmailInvitations(data, name);
			displayMessage(R.string.your_invites_were_sent);
			finish();
		}catch (HttpClientErrorException e) {
			e.printStackTrace();
			// The server's message is shown when the error body parses into a response with a
			// message; otherwise a connectivity message is shown.
			V2ErrorResponse responseError = Util.getV2ErrorResponse(e.getResponseBodyAsString());
			if (responseError != null && responseError.getMessage() != null) {
				displayMessage(responseError.getMessage());
			} else {
				displayMessage(R.string.could_not_send_invites_verify_your_internet_connection_);
			}
		}catch (RestClientException e) {
			e.printStackTrace();
			displayMessage(R.string.error_could_not_connect_to_the_server);
		}catch (Exception e) {
			e.printStackTrace();
			displayMessage(R.string.error_message_operation_not_successful);
		}finally {
			hideProgressBar();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The search item is added in code and collapses its action view, with the SearchView
		// built from the action bar's themed context.
		SupportMenuItem searchItem = (SupportMenuItem)menu.add(R.string.search);
		searchItem .setIcon(android.R.drawable.ic_menu_search);
		searchItem .setShowAsAction(SupportMenuItem.SHOW_AS_ACTION_IF_ROOM | SupportMenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);
		mSearchView.setIconifiedByDefault(true);
		searchItem .setActionView(mSearchView);

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing clears a non-empty query with submit set to true. This triggers
				// onQueryTextChange, which reloads the list without a filter.
				if (!TextUtils.isEmpty(mSearchView.getQuery())) {
					mSearchView.setQuery("", true);
				}
				return true;
			}});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// A null or empty query becomes "", so it equals the unfiltered state and causes no extra
		// reload.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : "";
		// An unchanged filter returns early, so repeated callbacks with the same text do not
		// restart the loader.
		if ((mCurFilter == null && newFilter == null) || (mCurFilter != null && mCurFilter.equals(newFilter))) {
			return true;
		}
		mCurFilter = newFilter;
		getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Submitting only hides the keyboard; filtering already happens on each text change.
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onClose() {
		// Closing clears a non-empty query the same way as collapsing does, which reloads the list
		// without a filter.
		if (!TextUtils.isEmpty(mSearchView.getQuery())) {
			mSearchView.setQuery("", true);
		}
		return true;
	}

}
