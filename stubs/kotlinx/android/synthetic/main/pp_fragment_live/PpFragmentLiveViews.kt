// Stand-in for the kotlinx.android.synthetic package of layout pp_fragment_live: its user PPLiveFragment does not
// compile yet, so the properties it reads are not written here yet.
package kotlinx.android.synthetic.main.pp_fragment_live
