/*
 * Loads a person record, lets the user edit name, email, location and profile picture, and sends
 * the changes back. On start it shows a loading view and fetches the person on a background
 * thread. On success the fields are filled and the body is shown; on failure a retry view is
 * shown, and tapping it repeats the fetch. A new picture comes back from the camera or gallery as
 * a bitmap in the result extras and is kept as compressed bytes that survive recreation through
 * the instance state. Done validates the fields, copies them into the fetched person, then uploads
 * any new picture, sends the update and closes the screen, all on a background thread.
 */
package com.fennonor.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennonor.app.R;
import com.fennonor.app.activity.util.CustomActionBarActivity;
import com.fennonor.app.bean.CloudinaryBean;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.V1ErrorResponse;
import com.fennonor.app.util.Util;
import com.koushikdutta.ion.Ion;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_profile_edit)
@OptionsMenu(R.menu.menu_with_done_button)
public class ProfileEditActivity extends CustomActionBarActivity {

	
	private static final int PROFILE_PICTURE_FROM_CAMERA = 1;
	private static final int PROFILE_PICTURE_FROM_GALLERY = 2;
	
	@Bean
	PersonBean personBean;
	
	@Bean
	CloudinaryBean cloudinaryBean;
	
	@ViewById(R.id.field_name)
	EditText fieldName;
	
	@ViewById(R.id.field_email)
	EditText fieldEmail;
	
	@ViewById(R.id.field_location)
	EditText fieldLocation;
	
	@ViewById(R.id.profile_picture)
	ImageView viewProfilePicture;
	
	@StringRes(R.string.profile_picture)
	String stringProfilePicture;
	
	@StringRes(R.string.cancel)
	String stringCancel;
	
	@StringRes(R.string.take_picture)
	String stringTakePicture;
	
	@StringRes(R.string.chose_from_library)
	String stringChoseFromLibrary;
	
	/**
	 * Set by getData and null until the first successful fetch; getPerson edits this same object,
	 * so the update keeps every field the form does not show.
	 */
	private Person person;
	
	/**
	 * Compressed bytes of a newly chosen picture; null means no new picture, so fillFields shows
	 * the server URL and doUpdate keeps the existing picture.
	 */
	private byte[] profilePicture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// Restores bytes saved in onSaveInstanceState, so a picture chosen before the activity
			// was recreated is still shown by fillFields and still uploaded.
			this.profilePicture = (byte[]) savedInstanceState.getSerializable("profilePicture");
		}
	}
	
	@AfterViews
	public void initialize(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Runs after view injection, so the first fetch and any later displayData can safely touch
		// the fields.
		processRequest();
	}
	
	@Click(R.id.tap_to_retry)
	public void processRequest(){
		displayViewGroup(R.id.loading);
		getData();
	}
	
	@Background
	protected void getData(){
		try {
			
			// When offline the retry view is shown, but a person loaded by an earlier fetch is
			// still displayed over it.
			if(!Util.isOnline(getApplicationContext())){
				displayViewGroup(R.id.tap_to_retry);
				if(person != null) displayData();
				return;
			}
			
			// Replaced only when the call returns; if it throws, the earlier value stays and is
			// displayed at the end of the method.
			person = personBean.getPerson();
			
		}
		catch (HttpClientErrorException e) {
			e.printStackTrace();
			hideProgressBar();
			displayViewGroup(R.id.tap_to_retry);
			// The server message is shown only when the error body parses as a V1 error.
			V1ErrorResponse responseError = Util.getV1ErrorResponse(e.getResponseBodyAsString());
			if(responseError != null) displayMessage(responseError.getMessage());
		}
		catch (RestClientException e) {
			e.printStackTrace();
			displayViewGroup(R.id.tap_to_retry);
		}
		catch (Exception e) {
			e.printStackTrace();
			displayViewGroup(R.id.tap_to_retry);
		}
		// Reached after every catch block too, so a failed refresh still shows a person fetched
		// earlier.
		if(person != null) displayData();
	}
	
	@UiThread public void displayData(){
		fillFields();
		displayViewGroup(R.id.body);
	}
	
	private void fillFields(){
		this.fieldName.setText(person.getName());
		this.fieldEmail.setText(person.getEmail());
		this.fieldLocation.setText(person.getLocation());
		
		ImageView img = (ImageView) findViewById(R.id.profile_picture);
		// New bytes take priority over the server URL, so a picture the user just picked or that
		// was restored is not replaced by the old one.
		if (profilePicture != null){
			img.setImageBitmap(Util.converteByteArrayPraBitmap(profilePicture));
		} else if(!TextUtils.isEmpty(person.getPicture())){
			// Ion loads the remote image asynchronously and sets it on the view when it arrives.
			Ion.with(this)
				.load(person.getPicture())
				.intoImageView(img);
		}
	}
	
	/**
	 * Checks name, email, then location, and reports only the first empty one; for example, with
	 * name filled and email empty only the email message appears and location is not checked.
	 */
	private boolean validate(){
		String errorMessage = null;
		boolean result = true;
		
		if(Util.isEmptyEditText(this.fieldName)){
			errorMessage = getString(R.string.error_message_field_name_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldEmail)){
			errorMessage = getString(R.string.error_message_field_email_not_filled);	
			result = false;
		} else if(Util.isEmptyEditText(this.fieldLocation)){
			errorMessage = getString(R.string.error_message_field_location_not_filled);	
			result = false;
		}
		
		if(!result) Util.displayMessage(this, errorMessage);
		
		return result;
	}
	
	/**
	 * Writes into the fetched object instead of a new Person, so the id and picture go with the
	 * update.
	 */
	private Person getPerson(){
		this.person.setName(this.fieldName.getText().toString());
		this.person.setEmail(this.fieldEmail.getText().toString());
		this.person.setLocation(this.fieldLocation.getText().toString());
		return this.person;
	}
	
	@OptionsItem(R.id.action_done)
	void menuDoneSelected(MenuItem item) {
		// Validation runs on the UI thread before any network work starts.
		if(this.validate()){
			Person person = getPerson();
			this.doUpdate(person);
		}
	}
	
	@Background
	void doUpdate(Person person){
		try {
			this.displayProgressBar();
			String profilePicture = null;
			// Uploads only when there is a new picture; if there is none or the upload returns
			// empty, the person's current picture URL is sent again, so the picture is never
			// cleared here.
			if(this.profilePicture != null) 
				profilePicture = this.cloudinaryBean.uploadImage(this.profilePicture);
			if(TextUtils.isEmpty(profilePicture)) 
				profilePicture = person.getPicture();
			person.setPicture(profilePicture);
			this.personBean.updatePerson(person);
			// Finishes only after the update returns; any exception leaves the form open with a
			// message.
			this.finish();
		}
		catch (RestClientException e) {
			this.hideProgressBar();
			this.displayMessage(R.string.error_could_not_connect_to_the_server);
		} 
		catch (Exception e) {
			this.hideProgressBar();
			this.displayMessage(R.string.error_message_operation_not_successful);
		} 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no new picture was chosen, and onCreate reads that back as null.
		outState.putSerializable("profilePicture", this.profilePicture);
	}
	
	@Click(R.id.edit_profile_picture_button)
	void selectImage() {
	    // The choice is identified later by comparing labels, not by index.
	    final CharSequence[] items = { stringTakePicture, stringChoseFromLibrary, stringCancel };

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(stringProfilePicture);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int item) {
	            if (items[item].equals(stringTakePicture)) {
	            	Intent intent = new Intent();
	            	// These extras ask for a 160 by 160 square image returned directly in the
	            	// result extras; whether they are honoured is up to the camera app that
	            	// answers.
	            	intent.putExtra("outputX", 160);
	            	intent.putExtra("outputY", 160);
	            	intent.putExtra("aspectX", 1);
	            	intent.putExtra("aspectY", 1);
	            	intent.putExtra("scale", true);
	            	intent.putExtra("return-data", true);
	            	intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	            	startActivityForResult(intent, PROFILE_PICTURE_FROM_CAMERA);
	            } else if (items[item].equals(stringChoseFromLibrary)) {
	        		// Picks from the shared image collection and asks the picker to crop to a 160
	        		// by 160 square and return the bitmap in the result.
	        		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

	        		galleryIntent.setType("image/*");
	        		galleryIntent.putExtra("crop", "true");
	        		galleryIntent.putExtra("outputX", 160);
	        		galleryIntent.putExtra("outputY", 160);
	        		galleryIntent.putExtra("aspectX", 1);
	        		galleryIntent.putExtra("aspectY", 1);
	        		galleryIntent.putExtra("scale", true);
	        		galleryIntent.putExtra("return-data", true);
	        	
	        		startActivityForResult(galleryIntent, PROFILE_PICTURE_FROM_GALLERY);
	            } else if(items[item].equals(stringCancel)){
	                dialog.dismiss();
	            }
	        }
	    });
	    builder.show();
    }
	
	@OnActivityResult(PROFILE_PICTURE_FROM_CAMERA)
	void onResultProfilePictureFromCamera(int resultCode, Intent data){
		// resultCode is not read; a cancelled pick usually arrives with null data or no extras,
		// which defineProfilePicture skips.
		this.defineProfilePicture(data);
	}
	
	@OnActivityResult(PROFILE_PICTURE_FROM_GALLERY)
	void onResultProfilePictureFromGallery(int resultCode, Intent data){
		this.defineProfilePicture(data);
	}
	
	private void defineProfilePicture(Intent data){
		if(data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				// return-data puts the bitmap under the "data" extra; it is shown at once and kept
				// as bytes for the later upload.
				Bitmap image = (Bitmap) bundle.get("data");
				this.profilePicture = Util.converteBitmapPraByteArray(image, 80);
				this.viewProfilePicture.setImageBitmap(image);
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	@OptionsItem(android.R.id.home)
	void menuHomeSelected(MenuItem item) {
		// The up button behaves the same as back.
		this.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the screen without saving edits.
		this.finish();
	}
}
