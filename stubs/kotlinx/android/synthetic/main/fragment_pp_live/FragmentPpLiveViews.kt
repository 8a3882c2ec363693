// Stand-in for the kotlinx.android.synthetic package of layout fragment_pp_live: its one user, PPLiveFragment,
// reads all its views through the pp_fragment_live properties, so this package is empty.
package kotlinx.android.synthetic.main.fragment_pp_live
