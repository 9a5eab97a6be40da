/*
 * Builds the two pages of an account view. Position 0 gets an ImpressAccountDepositsFragment built
 * from depositList, and any other position gets an ImpressAccountTransactionsFragment built from
 * transactionList. Both lists are stored by reference from the constructor, and the same
 * references are passed to every fragment created.
 */
package com.dalbenia.nalandamodern.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalbenia.nalandamodern.fragment.ImpressAccountDepositsFragment;
import com.dalbenia.nalandamodern.fragment.ImpressAccountTransactionsFragment;
import com.dalbenia.nalandamodern.model.FeePayment;
import com.dalbenia.nalandamodern.model.Transaction;

import java.util.ArrayList;

public class ImpressAccountPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;
    ArrayList<FeePayment> depositList = new ArrayList<>();
    ArrayList<Transaction> transactionList = new ArrayList<>();
    public ImpressAccountPagerAdapter(FragmentManager fm, int pageCount,ArrayList<FeePayment> depositList,ArrayList<Transaction> transactionList) {
        super(fm);
        this.pageCount = pageCount;
        this.depositList = depositList;
        this.transactionList = transactionList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call from the list stored at construction; a page
        // count above 2 repeats the transactions page.
        if(position==0)
            return new ImpressAccountDepositsFragment(depositList);
        else
            return new ImpressAccountTransactionsFragment(transactionList);
    }
}
