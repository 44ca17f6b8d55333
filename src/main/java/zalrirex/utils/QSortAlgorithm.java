package zalrirex.utils;

/**
 * Implementation of the quick-sort algorithm
 * can sort table of int or String.
 * Moreover you can send to this class an array of triples
 * and sort it based on the third element of each triple
 */
public class QSortAlgorithm {

   /**
    * recursive method to sort an String list.
    *
    * @param arr the String list
    * @param n_Min begin of list: 0
    * @param n_Max end of list: arr.length - 1
    * @exception Exception error
    */
   void QuickSort( String arr[], int n_Min, int n_Max ) throws Exception {
      int left, right;
      String pivot;

      left = n_Min;
      right = n_Max;

      // This handles ranges of zero or one element, including an empty array, where sort passes
      // n_Max = -1.
      if( n_Max <= n_Min )
         return;

      /* pivot = middle element */
      pivot = new String( arr[(n_Min + n_Max) / 2] );

      /* partition */

      while( left <= right ) {
         // The bounds checks keep the scans inside the range even when all elements are on one
         // side of the pivot. Elements equal to the pivot stop both scans and are swapped, which
         // keeps the split balanced when there are many duplicates.
         while (left < n_Max  && arr[left].compareTo(pivot)<0)
             left++;
         // A null element throws NullPointerException from compareTo.
         while (right > n_Min && arr[right].compareTo(pivot)>0)
             right--;

         if( left <= right ) {
            swap( arr, left, right );

            // After a swap both cursors move on, so the loop always makes progress; when it ends,
            // right < left and the two sub-ranges do not overlap.
            left++;
            right--;
         }
      }

      // Each pass recurses on both sides, so already-unbalanced input can recurse to depth n and
      // may overflow the stack.
      if( n_Min < right ) QuickSort( arr, n_Min, right );
      if( left < n_Max  ) QuickSort( arr, left, n_Max );
   }

   /**
    * recursive method to sort an int list.
    *
    * @param arr the int list
    * @param n_Min begin of list: 0
    * @param n_Max end of list: arr.length - 1
    * @exception Exception error
    */
   void QuickSort( int arr[], int n_Min, int n_Max ) throws Exception {
      int left, right;
      int pivot;

      left = n_Min;
      right = n_Max;

      if( n_Max <= n_Min )
         return;

      /* pivot = middle element */
      pivot = arr[(n_Min + n_Max) / 2];

      /* partition */

      while( left <= right ) {
         while (left < n_Max  && arr[left]<pivot)
             left++;
         while (right > n_Min && arr[right]>pivot)
             right--;

         if( left <= right ) {
            swap( arr, left, right );

            left++;
            right--;
         }
      }

      if( n_Min < right ) QuickSort( arr, n_Min, right );
      if( left < n_Max  ) QuickSort( arr, left, n_Max );
   }

   /**
    * recursive method to sort an array of triples.
    * Each triple contains:
    * (1) Index (Key)
    * (2) Max
    * (3) Weight
    * The sort is based on the weight.
    *
    * @param arr the array of triples
    * @param n_Min begin of list: 0
    * @param n_Max end of list
    * @exception Exception error
    */
   void QuickSort( int arr[][], int n_Min, int n_Max ) throws Exception {
      int left, right;
      int pivot;

      left = n_Min;
      right = n_Max;

      if( n_Max <= n_Min )
         return;

      /* pivot = middle element */
      pivot = arr[(n_Min + n_Max) / 2][2];

      /* partition */

      while( left <= right ) {
         while (left < n_Max  && arr[left][2]<pivot)
             left++;
         while (right > n_Min && arr[right][2]>pivot)
             right--;

         if( left <= right ) {
            swap( arr, left, right );

            left++;
            right--;
         }
      }

      if( n_Min < right ) QuickSort( arr, n_Min, right );
      if( left < n_Max  ) QuickSort( arr, left, n_Max );
   }

   /**
    * Echange deux elements
    */
   private void swap( String arr[], int a, int b ) {
      String tmp = new String(arr[a]);
      arr[a] = arr[b];
      arr[b] = tmp;
   }

   /**
    * Echange deux elements
    */
   private void swap( int arr[], int a, int b ) {
      int tmp = arr[a];
      arr[a] = arr[b];
      arr[b] = tmp;
   }

   /**
    * Echange deux triplets
    */
   private void swap( int arr[][], int a, int b ) {
        // Row contents are copied, not row references, so arrays passed in keep their identity.
        // Only the first three values move; any extra columns stay in place.
        int[] tmp = new int[3];

        for(int k=0;k<3;k++)
           tmp[k] = arr[a][k];

        for(int k=0;k<3;k++)
           arr[a][k] = arr[b][k];

        for(int k=0;k<3;k++)
            arr[b][k] = tmp[k];
   }

    //---------------------------
    // un ensemble de services --
    //---------------------------

   /**
    * Sort a list of String
    * @param arr the list
    * @exception Exception error
    */
   public void sort(String arr[]) throws Exception
   {
      // A null array throws NullPointerException here. An empty array is a no-op because n_Max
      // becomes -1.
      this.QuickSort( arr, 0, arr.length-1);
   }

   /**
    * Sort a list of int
    * @param arr the list
    * @exception Exception error
    */
   public void sort(int arr[]) throws Exception
   {
      this.QuickSort( arr, 0, arr.length-1);
   }

   /**
    * Sort a list of weighted elements
    * Each element is a triple: element number, max, weight
    *
    * @param arr the list
    * @exception Exception error
    */
   public void sort(int arr[][]) throws Exception
   {
      this.QuickSort( arr, 0, arr.length-1);
   }
}
