package com.license4j.floatinglicenseserver.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LicenseList implements Serializable {

	private static final long serialVersionUID = 212016L;
	
    private ArrayList<FloatingLicense> licenseList;
    
    public synchronized ArrayList<FloatingLicense> getLicenseByProductId(String productID, String productEdition, String productVersion) {
    	ArrayList<FloatingLicense> list = new ArrayList<FloatingLicense>();
    	for (int i = 0; i < this.licenseList.size(); i++) {
    		FloatingLicense license = this.licenseList.get(i);
    		boolean check1 = false;
    		boolean check2 = false;
    		boolean check3 = false;
    		
    		if (license.getProductID().equals(productID))
    			check1 = true;
    		
    		// a license without edition or version matches any requested one
    		if (productEdition != null) {
    			if (license.getProductEdition() != null) {
    				if (license.getProductEdition().compareToIgnoreCase(productEdition) == 0)
    					check2 = true;
    			} else {
    				check2 = true;
    			}
    		} else {
    			check2 = true;
    		}
    		
    		if (productVersion != null) {
    			if (license.getProductVersion() != null) {
    				if (license.getProductVersion().compareToIgnoreCase(productVersion) == 0) {
						check3 = true;
					}
    			} else {
    				check3 = true;
    			}
    		} else {
    			check3 = true;
    		}
    		
    		if (check1 && check2 && check3) {
    			list.add(license);
    		}
    	}
    	return list;
    }

    public synchronized FloatingLicense getLicenseByLicenseId(long licenseID) {
    	for (int i=0; i<this.licenseList.size(); i++) {
    		FloatingLicense license = this.licenseList.get(i);
    		if (license.getLicenseID() == licenseID)
    			return license;
    	}
    	return null;
    }
    
    public synchronized FloatingLicense getLicenseByIndex(int index) {
    	return this.licenseList.get(index);
    }

    public synchronized int size() {
    	if (this.licenseList != null)
    		return licenseList.size();
    	else
    		return 0;
    	
    }
}
